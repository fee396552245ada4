/*
 * Tests the one-dimensional gyro screen, which turns phone tilt into module commands while its
 * background is touched. sensors must run before the screen starts so it finds an accelerometer
 * and a magnetometer when it registers. tilt builds a consistent pair of gravity and field vectors
 * for the given angles and delivers both to every registered listener, and touchScreen presses the
 * background. A forward pitch of 20 degrees is expected to send "W" after the opening "%". Tilting
 * back or leaving the screen is expected to send "A" and "S".
 */
package com.welnorio.airridebt;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OneDimGyroActivityTest {

	/** Gives the phone an accelerometer and a magnetometer (call before the screen starts). */
	static SensorManager sensors(AppRig rig) {
		SensorManager manager = rig.app.getSystemService(SensorManager.class);
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		return manager;
	}

	/**
	 * Sends the accelerometer and magnetometer readings of a phone held upright and turned to this
	 * azimuth, pitch and roll (degrees, as the gyro screens compute them) to the registered screen.
	 */
	static void tilt(SensorManager manager, double azimuth, double pitch, double roll) {
		// Upright at pitch 0 and roll 0, gravity is (0, 9.81, 0); pitch -20 gives x =
		// 9.81·sin(-20°) ≈ -3.36 and y = 9.81·cos(20°) ≈ 9.22.
		double a = toRadians(azimuth), p = toRadians(pitch), r = toRadians(roll);
		float[] gravity = { (float) (9.81 * sin(p)), (float) (9.81 * cos(p) * cos(r)), (float) (9.81 * cos(p) * sin(r)) };
		// The field keeps magnitude 40; at azimuth 90 with pitch and roll 0, cos(a) is 0 and the
		// vector is (0, 0, 40).
		float[] field = { (float) (-40 * cos(a) * cos(p)), (float) (40 * (cos(a) * sin(p) * cos(r) - sin(a) * sin(r))),
				(float) (40 * (sin(a) * cos(r) + cos(a) * sin(p) * sin(r))) };
		// Each call delivers a fresh reading of both sensors, accelerometer first, so every tilt
		// supplies a complete pair.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(field).build());
	}

	/** Touches the screen's background (away from the finger image) with this action. */
	static void touchScreen(View parent, int action) {
		// Down time, event time and meta state are 0, and the point (2, 2) lies in the top-left
		// corner of the parent.
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
	}

	@Test
	public void tiltingForwardWhileTouchingRaisesAllUntilTheTiltComesBack() throws Exception {
		AppRig rig = new AppRig().licensed();
		SensorManager sensors = sensors(rig);
		rig.startMain().get().findViewById(R.id.onedim).performClick();
		View parent = rig.startNext(OneDimGyroActivity.class).get().findViewById(R.id.parent);

		touchScreen(parent, MotionEvent.ACTION_DOWN);
		// A level reading comes before the -20 degree pitch, and only the second reading is
		// expected to produce "W".
		tilt(sensors, 90, 0, 0);
		tilt(sensors, 90, -20, 0);
		rig.waitForCommands("%", "W");
		// Pitching back to -5 degrees is enough to end the movement, adding "A" and then "S".
		tilt(sensors, 90, -5, 0);
		rig.waitForCommands("%", "W", "A", "S");
	}

	@Test
	public void leavingTheScreenWhileTiltingStopsTheMovementAndTheSensors() throws Exception {
		AppRig rig = new AppRig().licensed();
		SensorManager sensors = sensors(rig);
		rig.startMain().get().findViewById(R.id.onedim).performClick();
		ActivityController<OneDimGyroActivity> screen = rig.startNext(OneDimGyroActivity.class);

		touchScreen(screen.get().findViewById(R.id.parent), MotionEvent.ACTION_DOWN);
		tilt(sensors, 90, 0, 0);
		tilt(sensors, 90, -20, 0);
		rig.waitForCommands("%", "W");
		// Pausing while still touched and tilted must itself send "A" and "S" and remove the
		// screen as a sensor listener.
		screen.pause();
		rig.waitForCommands("%", "W", "A", "S");
		assertFalse(shadowOf(sensors).hasListener(screen.get()));
	}
}

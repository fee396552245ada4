/*
 * Tests the four-way tilt screen with the sensor and touch helpers of OneDimGyroActivityTest. Each
 * case keeps a finger on the screen, feeds two orientations and checks the command letters the
 * module receives.
 */
package com.welnorio.airridebt;

import static com.welnorio.airridebt.OneDimGyroActivityTest.sensors;
import static com.welnorio.airridebt.OneDimGyroActivityTest.tilt;
import static com.welnorio.airridebt.OneDimGyroActivityTest.touchScreen;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FourDimGyroActivityTest {

	@Test
	public void aCornerTiltRaisesThatCornerAndLiftingTheFingerStops() throws Exception {
		AppRig rig = new AppRig().licensed();
		SensorManager sensors = sensors(rig);
		rig.startMain().get().findViewById(R.id.fourdim).performClick();
		View parent = rig.startNext(FourDimGyroActivity.class).get().findViewById(R.id.parent);

		touchScreen(parent, MotionEvent.ACTION_DOWN);
		tilt(sensors, 90, 0, 0);
		tilt(sensors, 60, -20, 20); // front-left corner up
		// The letters match PilotActivity's table: front-left up (r) with front-right, rear-left
		// and rear-right down (e, o, u), after the '%' expected first.
		rig.waitForCommands("%", "r", "e", "o", "u");
		touchScreen(parent, MotionEvent.ACTION_UP);
		// A and S are the stop letters of the all-up and all-down pair.
		rig.waitForCommands("%", "r", "e", "o", "u", "A", "S");
	}

	@Test
	public void aHeadingAcrossNorthStillCountsAsStraight() throws Exception {
		AppRig rig = new AppRig().licensed();
		SensorManager sensors = sensors(rig);
		rig.startMain().get().findViewById(R.id.fourdim).performClick();
		View parent = rig.startNext(FourDimGyroActivity.class).get().findViewById(R.id.parent);

		touchScreen(parent, MotionEvent.ACTION_DOWN);
		tilt(sensors, 2, 0, 0);
		// Going from 2 to 358 is a 4-degree turn only if headings wrap at 360; without wrapping it
		// would look like a 356-degree turn, not straight ahead.
		tilt(sensors, 358, -20, 0); // forward, turned 4 degrees across north
		// U and R are the rear-axle down and front-axle up letters.
		rig.waitForCommands("%", "U", "R");
	}

	@Test
	public void leavingTheScreenWhileTiltingStopsTheMovementAndTheSensors() throws Exception {
		AppRig rig = new AppRig().licensed();
		SensorManager sensors = sensors(rig);
		rig.startMain().get().findViewById(R.id.fourdim).performClick();
		ActivityController<FourDimGyroActivity> screen = rig.startNext(FourDimGyroActivity.class);

		touchScreen(screen.get().findViewById(R.id.parent), MotionEvent.ACTION_DOWN);
		tilt(sensors, 90, 0, 0);
		tilt(sensors, 90, -20, 0);
		rig.waitForCommands("%", "U", "R");
		// Only the pause, with the finger still down, sends the stops here.
		screen.pause();
		rig.waitForCommands("%", "U", "R", "A", "S");
		assertFalse(shadowOf(sensors).hasListener(screen.get()));
	}
}

/*
 * Checks the two-dimensional tilt screen opened from the main screen. Once the screen is touched,
 * tilts fed through the sensor manager become movement commands to the module, and the stored
 * system type decides which tilts count. Pausing the screen while tilted sends the closing
 * commands and unregisters the activity's sensor listener.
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
public class TwoDimGyroActivityTest {

	@Test
	public void aForwardTiltSendsItsPairAndType2IgnoresASidewaysOne() throws Exception {
		AppRig rig = new AppRig().licensed();
		// System type 2 is the value the system type screen stores for the front/rear choice.
		rig.prefs().edit().putInt("systemType", 2).commit();
		SensorManager sensors = sensors(rig);
		// The sensor manager is obtained before the screen starts, so the readings fed in below
		// reach the screen's listener.
		rig.startMain().get().findViewById(R.id.twodim).performClick();
		View parent = rig.startNext(TwoDimGyroActivity.class).get().findViewById(R.id.parent);

		touchScreen(parent, MotionEvent.ACTION_DOWN);
		tilt(sensors, 90, 0, 0);
		tilt(sensors, 90, 0, 20); // sideways: "Z" "I" with the other system types
		tilt(sensors, 90, -20, 0);
		// After "%", only the forward tilt's pair "U" "R" is expected: under type 2 the sideways
		// reading produces no commands.
		rig.waitForCommands("%", "U", "R");
	}

	@Test
	public void leavingTheScreenWhileTiltingStopsTheMovementAndTheSensors() throws Exception {
		AppRig rig = new AppRig().licensed();
		SensorManager sensors = sensors(rig);
		rig.startMain().get().findViewById(R.id.twodim).performClick();
		ActivityController<TwoDimGyroActivity> screen = rig.startNext(TwoDimGyroActivity.class);

		touchScreen(screen.get().findViewById(R.id.parent), MotionEvent.ACTION_DOWN);
		tilt(sensors, 90, 0, 0);
		tilt(sensors, 90, 0, 20);
		// With no system type stored, the sideways tilt does send its pair "Z" "I".
		rig.waitForCommands("%", "Z", "I");
		screen.pause();
		// Pausing with the tilt still held adds "A" and "S" after the earlier commands.
		rig.waitForCommands("%", "Z", "I", "A", "S");
		// The paused activity must no longer be registered as a sensor listener.
		assertFalse(shadowOf(sensors).hasListener(screen.get()));
	}
}

package com.welnorio.airridebt;

import static com.welnorio.airridebt.OneDimGyroActivityTest.sensors;
import static com.welnorio.airridebt.OneDimGyroActivityTest.tilt;
import static com.welnorio.airridebt.OneDimGyroActivityTest.touchScreen;

import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		rig.waitForCommands("%", "r", "e", "o", "u");
		touchScreen(parent, MotionEvent.ACTION_UP);
		rig.waitForCommands("%", "r", "e", "o", "u", "A", "S");
	}
}

/*
 * Drives calibration along the real screen path from the main screen and checks what reaches the
 * module and what the screen shows.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The calibration chooser, opened from the parameterization screen, and the calibration screen. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

	/**
	 * Each startNext must find the screen the previous click asked for, so a break anywhere in the
	 * chain fails naming the screen expected.
	 */
	private static Activity openSuspensionCalibration(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.parameterization).performClick();
		rig.startNext(PressuresSettingsActivity.class).get().findViewById(R.id.calibration).performClick();
		rig.startNext(CalibrationChooserActivity.class).get().findViewById(R.id.suspension).performClick();
		return rig.startNext(CalibrationActivity.class).get();
	}

	@Test
	public void suspensionSendsZeroThenTheGaugeValue() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity calibration = openSuspensionCalibration(rig);

		calibration.findViewById(R.id.confirm1).performClick();
		// Waits for the first step before typing, so the two commands are known to arrive in this
		// order.
		rig.waitForCommands("( 0");
		((EditText) calibration.findViewById(R.id.psiValue)).setText("35");
		calibration.findViewById(R.id.confirm2).performClick();

		// Matches the last two received commands, so "( 0" then "( 35" must be the newest pair.
		rig.waitForCommands("( 0", "( 35");
		assertEquals(rig.app.getString(R.string.settings_calibration_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(calibration.isFinishing());
	}

	@Test
	public void anEmptyValueAsksForOne() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity calibration = openSuspensionCalibration(rig);

		// No value is typed, so the field is empty and the screen must stay open.
		calibration.findViewById(R.id.confirm2).performClick();

		assertEquals(rig.app.getString(R.string.settings_calibration_novalue), ShadowToast.getTextOfLatestToast());
		assertFalse(calibration.isFinishing());
	}
}

/*
 * Covers the user pressures screen reached from settings, with a front and a rear field for each
 * of four presets. Each field is checked against the stored limits for its own axis while typing
 * and again on save. Saving sends every preset pair to the module and stores the values. An
 * out-of-range value or a stopped Bluetooth connection leaves preferences untouched and keeps the
 * screen open.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserPressuresSettingsActivityTest {
	/**
	 * The order is front then rear for each preset, which fixes how the save test pairs its
	 * values.
	 */
	private static final int[] FIELDS = { R.id.slowNLowFront, R.id.slowNLowRear, R.id.dailyRideFront,
			R.id.dailyRideRear, R.id.crossCountryFront, R.id.crossCountryRear, R.id.individualFront,
			R.id.individualRear };

	private static Activity openUserPressures(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.userPressures).performClick();
		return rig.startNext(UserPressuresSettingsActivity.class).get();
	}

	/**
	 * Returns the field so a test can inspect the colour or background the screen's check gave it.
	 */
	private static EditText type(Activity activity, int id, int value) {
		EditText field = activity.findViewById(id);
		field.setText("" + value);
		return field;
	}

	@Test
	public void validValuesAreSentAndStored() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity screen = openUserPressures(rig);

		// FIELDS index i gets 40 + 10·i, so the values run 40, 50, … 110 and every pair is
		// distinct.
		for (int i = 0; i < FIELDS.length; i++) type(screen, FIELDS[i], 40 + 10 * i);
		screen.findViewById(R.id.save_close).performClick();

		// Each preset pair goes out under its own letter, front value then rear value: "z 40 50"
		// for slow'n'low through "l 100 110" for individual, then "- 1".
		rig.waitForCommands("z 40 50", "x 60 70", "p 80 90", "l 100 110", "- 1");
		assertEquals(40, rig.prefs().getInt("slowNLowFront", 0));
		assertEquals(110, rig.prefs().getInt("individualRear", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aValueOutOfRangeIsMarkedAndNothingIsStored() throws Exception {
		AppRig rig = new AppRig().licensed();
		// With a front maximum of 150, the 180 typed into a front field is out of range.
		rig.prefs().edit().putInt("frontAxisPressureMax", 150).commit();
		Activity screen = openUserPressures(rig);

		EditText field = type(screen, R.id.dailyRideFront, 180);
		type(screen, R.id.dailyRideRear, 120);
		screen.findViewById(R.id.save_close).performClick();

		// The rejected field gets the error background and white text.
		assertEquals(R.drawable.bg_edittext_pressure_error, shadowOf(field.getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, field.getCurrentTextColor());
		// The rear value is not stored either: one bad field blocks the whole save.
		assertFalse(rig.prefs().contains("dailyRideRear"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void typingChecksFrontFieldsByFrontLimitsAndRearFieldsByRearLimits() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putInt("frontAxisPressureMax", 300).putInt("rearAxisPressureMax", 150).commit();
		Activity screen = openUserPressures(rig);

		// The check runs as text is typed. 250 is within the front maximum of 300, so the text
		// stays black. The same 250 in a rear field exceeds the rear maximum of 150 and turns
		// white.
		assertEquals(Color.BLACK, type(screen, R.id.slowNLowFront, 250).getCurrentTextColor());
		assertEquals(Color.WHITE, type(screen, R.id.slowNLowRear, 250).getCurrentTextColor());
	}

	@Test
	public void savingWithTheLinkDownSaysNotConnected() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity screen = openUserPressures(rig);
		((BTConnectionTriggerApplication) rig.app).getBtConnection().stop();

		type(screen, R.id.slowNLowFront, 40);
		// The connection is stopped before saving, so the save must report not connected rather
		// than send anything.
		screen.findViewById(R.id.save_close).performClick();

		assertTrue(ShadowToast.showedToast(rig.app.getString(R.string.connection_notConnected)));
		assertFalse(rig.prefs().contains("slowNLowFront")); // so the next save sends it again
		assertFalse(screen.isFinishing());
	}

	@Test
	public void type1SavesWithItsRearFieldsAtZeroWhateverTheStoredRearMinimum() throws Exception {
		AppRig rig = new AppRig().licensed();
		// Type 1 saves its rear fields as 0 even though the stored rear minimum is 20.
		rig.prefs().edit().putInt("systemType", 1).putInt("rearAxisPressureMin", 20).commit();
		Activity screen = openUserPressures(rig);

		type(screen, R.id.slowNLowFront, 40);
		screen.findViewById(R.id.save_close).performClick();

		// The slow'n'low pair goes out as front 40 and rear 0, and the screen still closes.
		rig.waitForCommands("z 40 0", "- 1");
		assertTrue(screen.isFinishing());
	}
}

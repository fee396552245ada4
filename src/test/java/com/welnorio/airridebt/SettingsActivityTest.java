/*
 * Tests the settings screen. BUTTONS and SCREENS are parallel arrays, so the button at index i
 * must start the activity class at the same index, with a checkLicence extra of false. With
 * errorLicense stored, only the general button stays enabled, and it opens the licence screen.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private static final int[] BUTTONS = { R.id.systemtype, R.id.parameterization, R.id.userPressures,
			R.id.sequences, R.id.general, R.id.information };
	private static final Class<?>[] SCREENS = { SystemTypeActivity.class, PressuresSettingsActivity.class,
			UserPressuresSettingsActivity.class, SequencesListActivity.class, LicenseActivity.class,
			InformationActivity.class };

	private static Activity openSettings(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		return rig.startNext(SettingsActivity.class).get();
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity settings = openSettings(rig);

		for (int i = 0; i < BUTTONS.length; i++) {
			settings.findViewById(BUTTONS[i]).performClick();
			Intent next = shadowOf(rig.app).getNextStartedActivity();
			assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
			// The default of true makes a missing extra fail, so the extra must be present and
			// false.
			assertFalse(next.getBooleanExtra("checkLicence", true));
		}
	}

	@Test
	public void aLicenceErrorDisablesEveryButtonButGeneral() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putBoolean("errorLicense", true).commit();
		Activity settings = openSettings(rig);

		for (int id : BUTTONS) {
			// Enabled must be true for general and false for each other button.
			assertEquals(id == R.id.general, settings.findViewById(id).isEnabled());
		}
	}
}

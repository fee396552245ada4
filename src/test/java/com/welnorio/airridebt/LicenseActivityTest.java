/*
 * Tests the licence-code screen, reached from the main screen through settings and the general
 * button. openLicense clicks through that path, and saveCode types a code, clicks save and blocks
 * until the rig's module has received one more "?" and a new toast has appeared. The assertions
 * therefore run only after the module's answer has been handled. When the module's code matches
 * the typed code, the code is stored and the screen finishes; when they differ, the stored code
 * and the screen are kept.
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

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

	private static Activity openLicense(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.general).performClick();
		return rig.startNext(LicenseActivity.class).get();
	}

	private static void saveCode(AppRig rig, Activity license, String code) {
		((EditText) license.findViewById(R.id.code)).setText(code);
		// Counts the "?" messages the module has already received, so the wait below reacts only
		// to the one the save sends.
		long asked = rig.module.received().stream().filter("?"::equals).count();
		// Remembered so the wait can tell a toast shown after the click from one left over from an
		// earlier step.
		String toast = ShadowToast.getTextOfLatestToast();
		license.findViewById(R.id.save).performClick();
		AppRig.waitUntil(() -> rig.module.received().stream().filter("?"::equals).count() > asked
				&& ShadowToast.getTextOfLatestToast() != toast);
	}

	@Test
	public void theModulesCodeIsStored() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity license = openLicense(rig);
		// The module is given the same code that is typed next, which is what lets the save
		// succeed.
		rig.module.setLicenceCode("EF56-GH78");

		saveCode(rig, license, "EF56-GH78");

		assertEquals(rig.app.getString(R.string.settings_saveOk), ShadowToast.getTextOfLatestToast());
		assertEquals("EF56-GH78", rig.prefs().getString("code", ""));
		assertTrue(rig.prefs().getBoolean("licenseChanged", false));
		assertTrue(license.isFinishing());
	}

	@Test
	public void aWrongCodeIsNotStored() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity license = openLicense(rig);

		saveCode(rig, license, "EF56-GH78");

		assertEquals(rig.app.getString(R.string.settings_licensecode_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals(AppRig.CODE, rig.prefs().getString("code", ""));
		// A refused code must not even create the licenseChanged key, so contains is checked
		// rather than its value.
		assertFalse(rig.prefs().contains("licenseChanged"));
		assertFalse(license.isFinishing());
	}
}

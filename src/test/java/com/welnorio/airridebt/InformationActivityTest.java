/*
 * Checks that the information screen asks the module for its version and shows the reply beside
 * the app's own version.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	@Test
	public void showsTheAppsAndTheModulesVersions() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.module.setVersion("VIPlus 2.5");
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.information).performClick();
		Activity information = rig.startNext(InformationActivity.class).get();

		rig.waitForCommands("q");
		TextView module = information.findViewById(R.id.microcontrollerVersion);
		// The reply comes back over the link after the 'q' query, so the text is awaited rather
		// than read at once.
		AppRig.waitUntil(() -> module.getText().toString().equals("VIPlus 2.5"));
		assertEquals("1.0", ((TextView) information.findViewById(R.id.appVersion)).getText().toString());
	}
}

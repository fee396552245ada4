/*
 * Tests the parameterization screen, which edits the tank and axle pressure ranges. Saving a
 * changed tank range sends "Q" with the new bounds, then "+ 1", stores all six integer preferences
 * and closes the screen. An empty field or a stopped connection shows a toast and stores nothing.
 * Unchanged values send no command; this is checked by placing the save between two "!" writes.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PressuresSettingsActivityTest {

	private static Activity openParameterization(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.parameterization).performClick();
		return rig.startNext(PressuresSettingsActivity.class).get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aChangedTankRangeIsSentAndAllSixValuesAreStored() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity screen = openParameterization(rig);

		type(screen, R.id.tankPressureMin, "100");
		type(screen, R.id.tankPressureMax, "140");
		screen.findViewById(R.id.save_close).performClick();

		// The axle fields were not edited, yet their keys are stored too, as 0 and 200 for both
		// axles.
		rig.waitForCommands("Q 100 140", "+ 1");
		String[] keys = { "minTankPressure", "maxTankPressure", "frontAxisPressureMin", "frontAxisPressureMax",
				"rearAxisPressureMin", "rearAxisPressureMax" };
		int[] stored = new int[6];
		for (int i = 0; i < 6; i++) stored[i] = rig.prefs().getInt(keys[i], -1);
		assertEquals("[100, 140, 0, 200, 0, 200]", Arrays.toString(stored));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anEmptyFieldOrADownLinkStoresNothing() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity screen = openParameterization(rig);

		type(screen, R.id.tankPressureMax, "");
		screen.findViewById(R.id.save_close).performClick();
		// An empty tankPressureMax is refused before any link check, with the novalue toast.
		assertEquals(rig.app.getString(R.string.settings_calibration_novalue), ShadowToast.getTextOfLatestToast());

		((BTConnectionTriggerApplication) rig.app).getBtConnection().stop();
		// With the field filled but the link stopped, the save is refused with notConnected, so
		// neither attempt stores maxTankPressure or finishes the screen.
		type(screen, R.id.tankPressureMax, "140");
		screen.findViewById(R.id.save_close).performClick();
		assertEquals(rig.app.getString(R.string.connection_notConnected), ShadowToast.getTextOfLatestToast());
		assertFalse(rig.prefs().contains("maxTankPressure"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unchangedValuesSendNothing() throws Exception {
		AppRig rig = new AppRig().licensed();
		// Stored values that the screen is expected to show unchanged, so saving without typing
		// has nothing to send.
		rig.prefs().edit().putInt("minTankPressure", 110).putInt("maxTankPressure", 160).commit();
		Activity screen = openParameterization(rig);
		ConnectionService link = ((BTConnectionTriggerApplication) rig.app).getBtConnection();
		// A first "!" is written and awaited, so the count taken next follows everything the
		// screen sent on opening.
		link.write("!");
		rig.waitForCommands("!");
		int before = rig.module.received().size();

		screen.findViewById(R.id.save_close).performClick();
		// Anything the save sent would reach the module before this second "!", so the first
		// message after the count must be "!".
		link.write("!");

		AppRig.waitUntil(() -> rig.module.received().size() > before);
		assertEquals("!", rig.module.received().get(before));
		assertTrue(screen.isFinishing());
	}
}

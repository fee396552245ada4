/*
 * Walks from the main screen through settings and system type to the speed screen under
 * Robolectric. It checks that saving sends the front and rear axis speeds to the module, stores
 * their step values in preferences and closes the screen. A stored module type of 1 leaves the
 * save button disabled.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

	/**
	 * Each step clicks a button on the current screen and then starts the named next screen, so
	 * the speed screen opens with the same back stack a user would have.
	 */
	private static Activity openSpeed(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.systemtype).performClick();
		rig.startNext(SystemTypeActivity.class).get().findViewById(R.id.speed).performClick();
		return rig.startNext(SpeedActivity.class).get();
	}

	@Test
	public void savingSendsAndStoresBothSpeeds() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity speed = openSpeed(rig);
		SeekBar front = speed.findViewById(R.id.frontAxis);
		// The front bar has five steps, 0 to 4.
		assertEquals(4, front.getMax());

		front.setProgress(3);
		((SeekBar) speed.findViewById(R.id.rearAxis)).setProgress(1);
		speed.findViewById(R.id.save).performClick();

		// Progress 3 goes out as "{ 30" and progress 1 as "} 10": each step is sent times ten,
		// while preferences keep the raw step.
		rig.waitForCommands("{ 30", "} 10");
		assertEquals(3, rig.prefs().getInt("speedFront", 0));
		assertEquals(1, rig.prefs().getInt("speedRear", 0));
		assertTrue(speed.isFinishing());
	}

	@Test
	public void aVipModuleCannotSave() throws Exception {
		AppRig rig = new AppRig().licensed();
		// The module type screen stores 1 when VIP is touched, so this sets up a VIP module before
		// the speed screen opens.
		rig.prefs().edit().putInt("moduleType", 1).commit();

		assertFalse(openSpeed(rig).findViewById(R.id.save).isEnabled());
	}
}

/*
 * Touching a choice on either screen stores its number in preferences. On the system type screen
 * it also shows the save toast and moves the pressed state from the old choice to the new one.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The system type screen and the module type screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SystemTypeActivityTest {

	/**
	 * The screen is reached by the user's click path: main, settings, then system type.
	 */
	private static Activity openSystemType(AppRig rig) {
		rig.startMain().get().findViewById(R.id.settings).performClick();
		rig.startNext(SettingsActivity.class).get().findViewById(R.id.systemtype).performClick();
		return rig.startNext(SystemTypeActivity.class).get();
	}

	/**
	 * A real down then up pair, 10 ms apart at (1,1), goes through the views' touch handling,
	 * which performClick would bypass.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void touchingFrontRearStoresType2() throws Exception {
		AppRig rig = new AppRig().licensed();
		Activity systemType = openSystemType(rig);
		// With no stored system type, VIP starts out shown pressed.
		assertTrue(systemType.findViewById(R.id.vip).isPressed());

		touch(systemType.findViewById(R.id.frontRear));

		// Touching the front/rear choice stores 2 and confirms with the settings save toast. The
		// pressed state then moves from VIP to front/rear.
		assertEquals(2, rig.prefs().getInt("systemType", 0));
		assertEquals(rig.app.getString(R.string.settings_saveOk), ShadowToast.getTextOfLatestToast());
		assertTrue(systemType.findViewById(R.id.frontRear).isPressed());
		assertFalse(systemType.findViewById(R.id.vip).isPressed());
	}

	@Test
	public void theModuleTypeScreenStoresVipAs1() throws Exception {
		AppRig rig = new AppRig().licensed();
		// The module type screen is opened from the system type screen's module type button.
		openSystemType(rig).findViewById(R.id.moduletype).performClick();
		Activity moduleType = rig.startNext(ModuleTypeActivity.class).get();

		touch(moduleType.findViewById(R.id.vip));

		assertEquals(1, rig.prefs().getInt("moduleType", 0));
		// Touching VIP must not leave the neighbouring VIPlus choice pressed.
		assertFalse(moduleType.findViewById(R.id.viplus).isPressed());
	}
}

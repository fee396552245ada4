package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void connectsAndAcceptsTheModulesLicence() throws Exception {
		AppRig rig = new AppRig().licensed();
		ActivityController<MainActivity> main = rig.startMain();

		assertEquals(3, ((BTConnectionTriggerApplication) rig.app).getBtConnection().getState());
		assertTrue(rig.module.received().contains("?"));
		assertFalse(main.get().pg.isShowing());
		assertNull(shadowOf(rig.app).getNextStartedActivity());
	}
}

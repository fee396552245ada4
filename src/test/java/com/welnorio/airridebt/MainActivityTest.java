/*
 * Tests how the main screen starts. It covers the Bluetooth link to the rig's module, the licence
 * exchange with it, and the missing-code and different-code paths, both of which open the licence
 * screen. It also covers a second main screen that reuses the open link, and the exit when
 * Bluetooth is off. The link is held by the application object, not the activity, which is why a
 * second screen can take it over.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void connectsAfterTheInsecureAttemptAndAcceptsTheModulesLicence() throws Exception {
		AppRig rig = new AppRig().licensed();
		ActivityController<MainActivity> main = rig.startMain();

		// The state is read from the application's shared connection after the main screen has
		// started.
		assertEquals(3, ((BTConnectionTriggerApplication) rig.app).getBtConnection().getState());
		assertTrue(rig.module.received().contains("?"));
		// Once the module's licence is accepted, the progress dialog pg is closed and no other
		// screen has been started.
		assertFalse(main.get().pg.isShowing());
		assertNull(shadowOf(rig.app).getNextStartedActivity());
	}

	@Test
	public void anotherLicenceCodeOpensTheLicenceScreen() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.module.setLicenceCode("ZZ99-0000");
		rig.startMain();

		rig.startNext(LicenseActivity.class);
		// The licence screen must come from the mismatch path, not from the no-code path that
		// shows the noLicenseCode toast.
		assertNotEquals(rig.app.getString(R.string.noLicenseCode), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStoredCodeAsksForOne() throws Exception {
		// Without licensed() the rig stores no code.
		AppRig rig = new AppRig();
		rig.startMain();

		assertEquals(rig.app.getString(R.string.noLicenseCode), ShadowToast.getTextOfLatestToast());
		rig.startNext(LicenseActivity.class);
	}

	@Test
	public void aSecondMainScreenTakesOverTheOpenConnectionAndChecksTheLicenceAgain() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.startMain();
		int before = rig.module.received().size();

		// Built outside the rig, so it can only reach the module through the connection the first
		// screen left in the application.
		Robolectric.buildActivity(MainActivity.class).setup();
		rig.module.send("n;T1;m");
		// Only messages received after the snapshot count, so this finds a fresh "?" from the
		// second screen.
		AppRig.waitUntil(() -> rig.module.received().subList(before, rig.module.received().size()).contains("?"));
		long end = System.currentTimeMillis() + 200; // the licence reply is handled
		AppRig.waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(rig.app).getNextStartedActivity());
	}

	@Test
	public void bluetoothOffShowsItsToastAndFinishes() throws Exception {
		AppRig rig = new AppRig();
		// Disabling the adapter before create makes onCreate show its toast and finish; only the
		// start of the toast text is compared.
		shadowOf(rig.adapter).setEnabled(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

		assertTrue(main.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bluetooth jest wy"));
	}
}

/*
 * Tests the online licence check against a local HTTP server that is started before and stopped
 * after every test, and records the requests it gets. One test lets the server refuse the stored
 * code, then checks that the main and settings screens disable their licensed buttons. Another
 * drives NetworkChangeReceiver directly to show that an OK answer clears both flags and that no
 * request follows, with or without a network. The last test calls RestJsonClient.connect with the
 * server up and then down.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welnorio.airridebt.stubs.LicenseServerStandIn;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	/**
	 * Passed straight to RestJsonClient.connect, which the running local server answers.
	 */
	static final String URL = "http://www.license-host.example/airride/index.php?license=check";
	final LicenseServerStandIn server = new LicenseServerStandIn();

	@Before
	public void startServer() throws Exception {
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theServersRefusalDisablesTheLicensedButtons() throws Exception {
		AppRig rig = new AppRig().licensed();
		ActivityController<MainActivity> main = rig.startMain();
		// The check runs in the background, so the test polls until the refusal has set
		// errorLicense; the one request recorded carries the rig's stored code.
		AppRig.waitUntil(() -> rig.prefs().getBoolean("errorLicense", false));
		assertEquals(List.of("code=" + AppRig.CODE), server.requests());

		// The buttons are asserted only after a pause and resume, so the screen reads the error
		// flag that was set after it was created.
		main.pause().resume();
		for (int id : new int[] { R.id.control, R.id.accelerometer, R.id.sequences }) {
			assertFalse(main.get().findViewById(id).isEnabled());
		}
		main.get().findViewById(R.id.settings).performClick();
		SettingsActivity settings = rig.startNext(SettingsActivity.class).get();
		// General stays enabled, and it leads to the licence screen where another code can be
		// entered.
		assertTrue(settings.findViewById(R.id.general).isEnabled());
		for (int id : new int[] { R.id.systemtype, R.id.parameterization, R.id.userPressures,
				R.id.sequences, R.id.information }) {
			assertFalse(settings.findViewById(id).isEnabled());
		}
	}

	@Test
	public void noRequestWithoutNetworkNorAfterAnOk() throws Exception {
		AppRig rig = new AppRig().licensed();
		// Starts from an error state, so the OK answer parsed below has a flag to clear.
		rig.prefs().edit().putBoolean("errorLicense", true).commit();
		ConnectivityManager cm = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, onReceive has nothing to send.
		shadowOf(cm).setActiveNetworkInfo(null);
		NetworkChangeReceiver receiver = new NetworkChangeReceiver();
		receiver.onReceive(rig.app, new Intent());

		// parse is fed an OK answer directly, without a server round trip.
		receiver.parse(new JSONObject("{\"status\":\"OK\"}"));
		assertFalse(rig.prefs().getBoolean("errorLicense", true));
		assertFalse(rig.prefs().getBoolean("licenseChanged", true));

		// The network comes back and a broadcast is sent; idling the looper delivers it and the
		// sleep gives any background request time to reach the server, which must still have
		// recorded none.
		shadowOf(cm).setActiveNetworkInfo(network);
		rig.app.sendBroadcast(new Intent(rig.app, NetworkChangeReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertEquals(List.of(), server.requests());
	}

	@Test
	public void connectReturnsTheAnsweredJsonOrAnEmptyObject() throws Exception {
		assertEquals("REFUSED", RestJsonClient.connect(URL).getString("status"));
		server.stop();
		// With the server stopped, connect returns an empty JSONObject; the server is restarted so
		// the @After stop finds it running.
		assertEquals(0, RestJsonClient.connect(URL).length());
		server.start();
	}
}

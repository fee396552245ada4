package com.welnorio.airridebt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.welnorio.airridebt.stubs.ModuleStandIn;

import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The phone as the tests use it: Bluetooth on, the module paired, its stand-in on the socket. */
final class AppRig {
	static final String CODE = "AB12-CD34";

	final Application app = RuntimeEnvironment.getApplication();
	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
	final BluetoothSocket socket;
	final ModuleStandIn module;

	AppRig() throws Exception {
		// Granted before anything touches the adapter or the device.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName("AirRideBT VIPlus");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		module = new ModuleStandIn(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		module.start();
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(MainActivity.TAG, Context.MODE_PRIVATE);
	}

	/** Stores the licence code in the app and sets the same in the module. */
	AppRig licensed() {
		prefs().edit().putString("code", CODE).commit();
		module.setLicenceCode(CODE);
		return this;
	}

	/** Starts MainActivity and waits until it is connected and the licence reply is handled. */
	ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> !main.get().toShow);
		return main;
	}

	/** Starts the screen that the last startActivity asked for. */
	<T extends Activity> ActivityController<T> startNext(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so successive calls check each
		// start in order.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			// Idling runs the messages that background threads posted to the main looper; the
			// sleep lets those threads progress meanwhile.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the module has received the given commands, in this order, after the others. */
	void waitForCommands(String... commands) {
		// Only the tail is compared, so earlier commands such as "%" are ignored. A command
		// arriving after the expected ones breaks the match and the wait times out.
		waitUntil(() -> module.received().size() >= commands.length && module.received()
				.subList(module.received().size() - commands.length, module.received().size())
				.equals(java.util.Arrays.asList(commands)));
	}
}

/*
 * Shadows BluetoothDevice so that createInsecureRfcommSocketToServiceRecord throws an IOException
 * for any UUID, while everything else keeps the inherited shadow behaviour. A connection can
 * succeed only through the secure socket path.
 */
package com.welnorio.airridebt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The module as paired in the tests accepts only secure RFCOMM connections. */
@Implements(BluetoothDevice.class)
public class SecureOnlyBluetoothDevice extends ShadowBluetoothDevice {
	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		throw new IOException("insecure connections refused");
	}
}

/*
 * Runs the Bluetooth link on two worker threads and reports to the handler set last. connect opens
 * the socket on a ConnectThread; on success a ConnectedThread splits incoming bytes into frames,
 * and when its stream ends connectionLost falls back to listening. State and both thread fields
 * are guarded by this object's lock. Each failure report first checks that its thread is still
 * current, so a thread replaced by a later connect, start or stop stays silent.
 */
package com.welnorio.airridebt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The one Bluetooth serial (SPP) link to the module. Reports to the current handler: 1 state
 * change (state in arg1: 0 none, 1 listening, 2 connecting, 3 connected), 2 one frame read,
 * 3 bytes written, 4 device name, 5 connection lost, 7 could not connect.
 */
public class ConnectionService {
	private static final String TAG = "ConnectionService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Context mContext;
	/**
	 * Volatile because the worker threads read it while screens swap it through changeHandler.
	 */
	private volatile Handler mHandler;
	private int mState = 0;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public ConnectionService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public synchronized void changeHandler(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/** Drops any link and waits for a new one (state 1, listening). */
	public synchronized void start() {
		cancelThreads();
		setState(1);
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// Any earlier thread is cancelled first; the failure report it then makes is ignored
		// because it is no longer current.
		cancelThreads();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(2);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("AirRideBT VIPlus", device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(3);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(0);
	}

	public void write(String message) {
		ConnectedThread thread;
		synchronized (this) {
			// Copies the thread under the lock but writes outside it, so a slow write does not
			// block state changes; outside state 3 the message is dropped.
			if (mState != 3) return;
			thread = mConnectedThread;
		}
		thread.write(message.getBytes());
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private void report(int what, int text) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("toast", mContext.getString(text));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		// Example: a second connect closes the first socket, the first thread's connect throws,
		// and its report stops here.
		if (mConnectThread != thread) return;
		mConnectThread = null;
		start();
		report(7, R.string.connection_notConnected_retrying);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		if (mConnectedThread != thread) return;
		mConnectedThread = null;
		start();
		report(5, R.string.connection_lost);
	}

	public static String md5(String s) {
		try {
			// The & 0xff maps each signed byte to 0..255, so %02x always gives two lowercase
			// digits, 32 in all.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private final boolean mSecure;
		private volatile BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			mSecure = secure;
		}

		public void run() {
			try {
				mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
						: mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
			} catch (Exception e) {
				Log.e(TAG, "connect failed", e);
				cancel();
				connectionFailed(this);
				return;
			}
			synchronized (ConnectionService.this) {
				// If this thread was replaced while connecting, it must not install its socket.
				if (mConnectThread != this) return;
				connected(mSocket, mDevice);
			}
		}

		void cancel() {
			try {
				if (mSocket != null) mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	/** Reads the module's byte stream and hands on each frame "n;...;m" alone. */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private InputStream mInStream;
		private OutputStream mOutStream;

		ConnectedThread(BluetoothSocket socket) {
			mSocket = socket;
			try {
				mInStream = socket.getInputStream();
				mOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "streams not created", e);
			}
		}

		public void run() {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			int previous = -1;
			try {
				int b;
				while ((b = mInStream.read()) != -1) {
					frame.write(b);
					// A frame ends at ';' followed by 'm'; previous starts at -1 so a first byte
					// cannot end one. Bytes carry over between reads, so a frame split across two
					// sends arrives whole; an unfinished tail is dropped when the stream ends.
					if (previous == ';' && b == 'm') {
						byte[] bytes = frame.toByteArray();
						// arg1 is the length and obj a fresh array, so resetting the buffer leaves
						// frames already sent intact.
						mHandler.obtainMessage(2, bytes.length, -1, bytes).sendToTarget();
						frame.reset();
					}
					previous = b;
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
			}
			// Reached on end of stream and on a read error alike; after cancel this thread is no
			// longer current and the report is ignored.
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				mOutStream.write(buffer);
				mOutStream.flush();
				mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				// A failed write is only logged; the state does not change.
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}

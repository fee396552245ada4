/*
 * Main menu and starter of the Bluetooth link to the device. onCreate broadcasts to
 * NetworkChangeReceiver for an online license check and quits if Bluetooth is absent or off.
 * Otherwise it wires menu buttons that open other activities and two toggles that show one button
 * group at a time. When the application holds no connection, onStart creates a ConnectionService,
 * and onResume shows a progress dialog whose onShow calls connectDevice. That order matters
 * because connectDevice needs the service. The handler publishes the service to the application
 * once connected, sends "?", and opens LicenseActivity when the hash in the reply differs from the
 * MD5 of the stored code.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Set;
import java.util.Timer;

public class MainActivity extends Activity {
	public static final String TAG = "AirRideBT";
	private static final boolean D = true;

	public static int STATE = 1;

	private String mConnectedDeviceName = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private ConnectionService mConnectionService = null;
	Timer timer;
	ProgressDialog pg;
	/**
	 * True while this instance must open the connection itself. It gates showing the progress
	 * dialog and the reconnect attempts, and is cleared when the application already had a
	 * connection or once a license reply has been handled.
	 */
	boolean toShow = true;
	boolean listened = false;
	boolean senderOn = false;

	AlertDialog alertDialog;

	ImageView logo;
	LinearLayout controlTypes;
	boolean controlTypesShowed = false;
	LinearLayout accelerometerTypes;
	boolean accelerometerTypesShowed = false;
	Button pressuresSetter;
	Button pilot;
	Button joystick;
	Button onedim;
	Button twodim;
	Button fourdim;
	Button sequences;
	Button settings;
	Button control;
	Button accelerometer;

	SharedPreferences settingsSP;
	int systemType;
	boolean errorLicense;
	boolean passwordOk = true;
	boolean shouldBeShown = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// sprawdzanka czy licencja jest ok
		Intent intent = new Intent(this, NetworkChangeReceiver.class);
		// Starts NetworkChangeReceiver. When "licenseChanged" is set and a network is up, it
		// queries the license service and later writes "errorLicense", which onResume reads.
		sendBroadcast(intent);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		settingsSP = this.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settingsSP.edit();
		settingsEditor.putLong("previouslyUsed", System.currentTimeMillis());
		settingsEditor.commit();

		// In both failure branches the activity finishes before any view or listener is set up.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth jest niedost\ufffdpny!",
					Toast.LENGTH_LONG).show();
			finish();
		} else if (!mBluetoothAdapter.isEnabled()) {
			Toast.makeText(this, "Bluetooth jest wy\ufffd\ufffdczony!",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The dialog is only built here. onResume shows it after onStart has created the
			// ConnectionService, and showing it starts connectDevice.
			if (((BTConnectionTriggerApplication) this.getApplication())
					.getBtConnection() == null) {
				pg = new ProgressDialog(this);
				pg.setCancelable(false);
				pg.setMessage("Trwa \ufffd\ufffdczenie");
				pg.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface arg0) {
						connectDevice(false);
					}
				});
			} else {
				// Reusing the application's connection means no dialog and no reconnect attempts.
				toShow = false;
			}

			logo = (ImageView) findViewById(R.id.logo);

			controlTypes = (LinearLayout) findViewById(R.id.controlTypes);
			accelerometerTypes = (LinearLayout) findViewById(R.id.accelerometerTypes);

			control = (Button) findViewById(R.id.control);
			control.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Toggles on finger lift. Returning true consumes every event, so the button
					// stays pressed only through setPressed while its group is open. Opening one
					// group hides the other group and releases its button.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!controlTypesShowed) {
							controlTypesShowed = true;
							logo.setVisibility(View.GONE);
							accelerometerTypes.setVisibility(View.GONE);
							accelerometerTypesShowed = false;
							accelerometer.setPressed(false);
							controlTypes.setVisibility(View.VISIBLE);
						} else {
							controlTypesShowed = false;
							logo.setVisibility(View.VISIBLE);
							controlTypes.setVisibility(View.GONE);
						}
						v.setPressed(controlTypesShowed);
					}
					return true;
				}
			});

			accelerometer = (Button) findViewById(R.id.accelerometer);
			accelerometer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!accelerometerTypesShowed) {
							controlTypes.setVisibility(View.GONE);
							accelerometerTypesShowed = true;
							logo.setVisibility(View.GONE);
							controlTypesShowed = false;
							control.setPressed(false);
							accelerometerTypes.setVisibility(View.VISIBLE);
						} else {
							accelerometerTypesShowed = false;
							logo.setVisibility(View.VISIBLE);
							accelerometerTypes.setVisibility(View.GONE);
						}
						v.setPressed(accelerometerTypesShowed);
					}
					return true;
				}
			});

			pressuresSetter = (Button) findViewById(R.id.pressuresSetter);
			pressuresSetter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(PressuresSetterActivity.class);
				}
			});

			pilot = (Button) findViewById(R.id.pilot);
			pilot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(PilotActivity.class);
				}
			});

			joystick = (Button) findViewById(R.id.joystick);
			joystick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(JoystickActivity.class);
				}
			});

			onedim = (Button) findViewById(R.id.onedim);
			onedim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(OneDimGyroActivity.class);
				}
			});

			twodim = (Button) findViewById(R.id.twodim);
			twodim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(TwoDimGyroActivity.class);
				}
			});

			fourdim = (Button) findViewById(R.id.fourdim);
			fourdim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(FourDimGyroActivity.class);
				}
			});

			sequences = (Button) findViewById(R.id.sequences);
			sequences.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(SequencesActivity.class);
				}
			});

			settings = (Button) findViewById(R.id.settings);
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNewActivity(SettingsActivity.class);
				}
			});

			((BTConnectionTriggerApplication) MainActivity.this.getApplication()).setBitmapsParams(
					settingsSP.getInt("maxTankPressure", 200), settingsSP.getInt("frontAxisPressureMax", 200), settingsSP.getInt("rearAxisPressureMax", 200));
			
		}

	}

	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");
		if (mBluetoothAdapter.isEnabled()) {
			setupConnection();
		}
	}

	private void setupConnection() {
		Log.d(TAG, "setupConnection()");
		if (((BTConnectionTriggerApplication) this.getApplication())
				.getBtConnection() == null) {
			// A fresh service starts bound to this handler. It is stored in the application only
			// when the handler sees state 3.
			mConnectionService = new ConnectionService(this, mHandler);
		} else {
			// A second instance has no connection of its own yet: it takes the application's.
			mConnectionService = ((BTConnectionTriggerApplication) this.getApplication())
					.getBtConnection();
			mConnectionService.changeHandler(mHandler);
		}

		// Written only when the service is already connected, so a newly created service sends
		// nothing here.
		send("!");
	}

	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	public void onDestroy() {
		super.onDestroy();
		if (mConnectionService != null) {
			// Stops the link and clears the application's reference, so the next MainActivity
			// builds a new service.
			mConnectionService.stop();
		}
		((BTConnectionTriggerApplication) MainActivity.this.getApplication())
				.setBtConnection(null);
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	void send(String message) {
		// state 3: connected
		if (mConnectionService.getState() == 3
				&& message.length() > 0) {
			mConnectionService.write(message);
		}
	}

	/**
	 * Picks the first paired device, in the set's iteration order, whose name contains "BT"
	 * (case-sensitive). If none matches, device stays null and is passed to connect as such.
	 */
	private void connectDevice(boolean secure) {
		BluetoothDevice device = null;
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() != 0) {
			for (BluetoothDevice mDevice : pairedDevices) {
				Log.e("devices", mDevice.getName());
				if (mDevice.getName().contains("BT")) {
					device = mDevice;
					break;
				}
			}

		}
		mConnectionService.connect(device, secure);
	}

	public void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");
		// toShow can only be true here when pg was created in onCreate. Each resume while it holds
		// shows the dialog again, which starts another connectDevice.
		if (toShow) {
			pg.show();
		}
		if (mConnectionService != null) {
			// state 0: not connected
			if (mConnectionService.getState() == 0) {
				mConnectionService.start();
			}
		}
		
		// Defaults to 3. Values 1 and 2 disable the four-dimension mode, 3 enables it, and any
		// other value leaves the button as it was.
		systemType = settingsSP.getInt("systemType",3);
		if(systemType == 1 || systemType == 2) {
			fourdim.setEnabled(false);
		}
		if(systemType == 3) {
			fourdim.setEnabled(true);
		}
		
		// Written by NetworkChangeReceiver.parse. A failed license check disables the control,
		// accelerometer and sequences buttons.
		errorLicense = settingsSP.getBoolean("errorLicense",false);
		if(errorLicense) {
			control.setEnabled(false);
			accelerometer.setEnabled(false);
			sequences.setEnabled(false);
		} else {
			control.setEnabled(true);
			accelerometer.setEnabled(true);
			sequences.setEnabled(true);
		}
	}

	private final Handler mHandler = new Handler() {
		String[] values;
		// Kept in the handler across messages: 0 before any reply, 1 while the license reply is
		// awaited, and 2 once it has been handled, after which replies are ignored.
		int received;
		String readMessage;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // connection state changed
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case 3:
					if (D)
						Log.e(TAG, "connected");
					((BTConnectionTriggerApplication) MainActivity.this
							.getApplication())
							.setBtConnection(mConnectionService);
					
					// Asks the device for the n;p;<hash>;m license reply.
					send("?");
					break;
				case 2:
					if (D)
						Log.e(TAG, "connecting");
					break;
				case 1:
					if (toShow) {
						pg.show();
					}
					break;
				case 0:
					if (D)
						Log.e(TAG, "not connected");
					if (toShow) {
						// Each "not connected" report triggers a new secure attempt while this
						// instance still owns the startup.
						connectDevice(true);
					}
					break;
				}
				break;
			case 3: // data written to the device
				byte[] writeBuf = (byte[]) msg.obj;
				String writeMessage = new String(writeBuf);
				Log.e("Me:  ", writeMessage);
				break;
			case 2: // data read from the device
				byte[] readBuf = (byte[]) msg.obj;
				readMessage = new String(readBuf, 0, msg.arg1);
				
				// The first reply of any content sends another "?" and moves to 1. That same
				// message is then checked below, so a first reply "n;p;abc;m" is handled at once.
				if(received == 0) {
					send("?");
					received = 1;
				}
				
				if(received == 1) {
					if (readMessage.matches("^n;p;[a-z0-9]+;m")) {
						values = readMessage.split(";");
						settingsSP = getSharedPreferences(TAG, MODE_PRIVATE);
						// Hashes the stored code, or an empty string when none is saved, and
						// compares it with the device's value.
						String md5_hash = ConnectionService.md5(settingsSP.getString("code",""));
						if(!values[2].equals(md5_hash)) {
							settingsSP = getSharedPreferences(TAG,
									MODE_PRIVATE);
							// The toast appears only when no code is stored. A wrong or missing
							// code opens LicenseActivity either way.
							if(settingsSP.getString("code","").equals("")) {
								Toast.makeText(getApplicationContext(),
										R.string.noLicenseCode, Toast.LENGTH_LONG).show();
							}
							Intent i = new Intent(getApplicationContext(),
									LicenseActivity.class);
							i.putExtra("checkLicence", false);
							startActivity(i);
						} else {
							toShow = false;
						}
						toShow = false;
						// One reply in the expected form ends the check: later replies are
						// ignored, and the dialog is closed.
						received = 2;
						// no dialog when this instance started on an open connection
						if (pg != null) pg.dismiss();
					}
				}
				break;
			case 4: // connected device name
				// The device name is read from the message bundle under this key for the connected
				// toast.
				mConnectedDeviceName = msg.getData().getString("AirRideBT VIPlus");
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.connection_connected,
								mConnectedDeviceName), Toast.LENGTH_SHORT)
						.show();
				break;
			case 5: // toast
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"), Toast.LENGTH_SHORT)
						.show();
				break;
			case 7: // could not connect, try again
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"), Toast.LENGTH_SHORT)
						.show();
				// A failed attempt is retried at once.
				connectDevice(true);
				break;
			}
		}
	};

	public void startNewActivity(Class clazz) {
		Intent i = new Intent(getApplicationContext(), clazz);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		if (mConnectionService != null) {
			// Same cleanup as onDestroy, so leaving by back also closes the link and clears the
			// application's reference.
			mConnectionService.stop();
		}
		((BTConnectionTriggerApplication) MainActivity.this.getApplication())
				.setBtConnection(null);
		super.onBackPressed();
	}

}

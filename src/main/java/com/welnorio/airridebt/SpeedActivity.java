/*
 * Screen for choosing a front and rear speed and sending them to the connected module. Each seek
 * bar position is an index into allowedSpeeds. Pressing save writes one command per axis over the
 * application's shared ConnectionService, stores the indices in preferences, confirms with a toast
 * and a short vibration, then closes. onStart points the shared connection's handler at mHandler,
 * so status, echo and toast messages from the service arrive here. Save is disabled when the
 * stored module type is 1.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

public class SpeedActivity extends Activity {

	/**
	 * Compile-time switch for the debug log calls below; true leaves them all on.
	 */
	private static final boolean D = true;

	public static final String TAG = "AirRideBT";
	SharedPreferences settings;

	Vibrator vibrator;

	private ConnectionService mConnectionService = null;

	SeekBar frontAxis;
	SeekBar rearAxis;
	Button save;

	int moduleType;

	/**
	 * Speed values indexed by seek bar progress. The bar must stay within 0..4 or the lookup
	 * throws; for example, progress 3 sends 30.
	 */
	final static int[] allowedSpeeds = new int[] { 0, 10, 20, 30, 40 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed);

		settings = getSharedPreferences(TAG, MODE_PRIVATE);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		frontAxis = (SeekBar) findViewById(R.id.frontAxis);
		frontAxis.setProgress(settings.getInt("speedFront", 0));

		rearAxis = (SeekBar) findViewById(R.id.rearAxis);
		rearAxis.setProgress(settings.getInt("speedRear", 0));

		// Defaults to 2 when unset, which keeps save enabled.
		moduleType = settings.getInt("moduleType", 2);

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The front command is an opening brace, a space and the speed, so progress 2
				// gives "{ 20"; the rear command uses a closing brace.
				sendMessage("{ " + allowedSpeeds[frontAxis.getProgress()]);
				sendMessage("} " + allowedSpeeds[rearAxis.getProgress()]);

				// Save in settings values
				SharedPreferences.Editor editor = settings.edit();
				// The progress indices are stored, not the speeds, matching how onCreate restores
				// them with setProgress.
				editor.putInt("speedFront", frontAxis.getProgress());
				editor.putInt("speedRear", rearAxis.getProgress());
				editor.commit();

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.settings_saveOk),
						Toast.LENGTH_SHORT).show();
				vibrator.vibrate(100);
				finish();
			}
		});

		if (moduleType == 1) {
			save.setEnabled(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// Runs on every start rather than once in onCreate, so the handler is set again each time
		// this screen comes back to the front.
		setupConnection();
	}

	private void setupConnection() {
		if (D)
			Log.d(TAG, "setupConnection()");

		mConnectionService = ((BTConnectionTriggerApplication) getApplication())
				.getBtConnection();

		mConnectionService.changeHandler(mHandler);
	}

	private final Handler mHandler = new Handler() {

		BTConnectionTriggerApplication application;
		String[] values;

		@Override
		public void handleMessage(Message msg) {
			// msg.what codes: 1 is a state change, 2 is bytes read, 3 is bytes written and 5 is a
			// toast; any other code is ignored.
			switch (msg.what) {
			case 1: // state change
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// arg1 carries the new state: 3 is connected, 2 is connecting and 0 is not
				// connected.
				switch (msg.arg1) {
				case 3:
					Log.e(TAG, "connected");
					break;
				case 2:
					Log.e(TAG, "connecting");
					break;
				case 0:
					Log.e(TAG, "not connected");
					break;
				}
				break;
			case 3: // write

				byte[] writeBuf = (byte[]) msg.obj;
				String writeMessage = new String(writeBuf);
				Log.e("Me:  ", writeMessage);
				break;
			case 2: // read

				application = (BTConnectionTriggerApplication) getApplication();
				byte[] readBuf = (byte[]) msg.obj;
				// Only the first arg1 bytes of the buffer hold the received data.
				String readMessage = new String(readBuf, 0, msg.arg1);
				break;
			case 5: // toast
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void sendMessage(String message) {
		// 3 = connected
		if (mConnectionService.getState() != 3) {
			Toast.makeText(this, getString(R.string.connection_notConnected),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Empty strings are not written.
		if (message.length() > 0) {
			mConnectionService.write(message);
		}
	}
}

/*
 * Sends a two-step calibration to the module over the shared link. The first button sends the
 * command character with 0. The second sends the character with the trimmed number from the text
 * field, then confirms and closes. The character comes from the tank extra, which defaults to
 * false, so a screen started without the extra calibrates the suspension.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Calibrates the suspension sensors ("(") or the tank sensor (")"): first at 0 PSI, then at the
 * pressure read on a gauge.
 */
public class CalibrationActivity extends Activity {
	public static final String TAG = "AirRideBT";
	private static final boolean D = true;

	private ConnectionService mConnectionService = null;
	String command;
	EditText psiValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calibration);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		boolean tank = getIntent().getBooleanExtra("tank", false);
		command = tank ? ")" : "(";
		TextView info = (TextView) findViewById(R.id.info);
		info.setText(tank ? R.string.settings_calibration_tank : R.string.settings_calibration_suspension);

		psiValue = (EditText) findViewById(R.id.psiValue);

		Button confirm1 = (Button) findViewById(R.id.confirm1);
		confirm1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives for example "( 0" for the suspension; the screen stays open so the second
				// step can follow.
				sendMessage(command + " 0");
			}
		});

		Button confirm2 = (Button) findViewById(R.id.confirm2);
		confirm2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = psiValue.getText().toString().trim();
				// Only an empty or whitespace-only entry is refused; the text is not checked to be
				// a number, and the screen stays open.
				if (value.length() == 0) {
					Toast.makeText(getApplicationContext(), R.string.settings_calibration_novalue, Toast.LENGTH_LONG).show();
					return;
				}
				sendMessage(command + " " + value);
				Toast.makeText(getApplicationContext(), R.string.settings_calibration_ok, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D) Log.e(TAG, "++ ON START ++");
		// Runs on every onStart, so returning to this screen takes the link's messages back from
		// whichever screen had them.
		setupConnection();
	}

	private void setupConnection() {
		Log.d(TAG, "setupConnection()");
		// Requires the application to hold a connection already; the service is shared rather than
		// owned, and this screen never stops it.
		mConnectionService = ((BTConnectionTriggerApplication) getApplication()).getBtConnection();
		mConnectionService.changeHandler(mHandler);
	}

	private void sendMessage(String message) {
		// state 3: connected
		if (mConnectionService.getState() != 3) {
			Toast.makeText(this, getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
			return;
		}
		if (message.length() > 0) {
			mConnectionService.write(message);
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only written bytes (3) and lost-link texts (5) are handled; state changes, frames,
			// device names and failed connects (7) reach this screen and are dropped.
			switch (msg.what) {
			case 3: // data written to the device
				Log.e("Me:  ", new String((byte[]) msg.obj));
				break;
			case 5: // toast
				Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}

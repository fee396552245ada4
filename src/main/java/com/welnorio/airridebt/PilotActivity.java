package com.welnorio.airridebt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

/**
 * Manual valve control: three rows of up/down pairs laid out as the car seen from above. Holding a
 * button sends its target's start command, lifting it sends the matching stop.
 */
public class PilotActivity extends Activity {
	public static final String TAG = "AirRideBT";
	private static final boolean D = true;

	// b1..b18: front-left, front axle, front-right; left side, all, right side; rear-left, rear
	// axle, rear-right; the odd button of each pair is up, the even one down
	static final int[] BUTTONS = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6,
			R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11, R.id.b12,
			R.id.b13, R.id.b14, R.id.b15, R.id.b16, R.id.b17, R.id.b18 };
	/**
	 * START[i] and STOP[i] belong to BUTTONS[i]. All three arrays must keep the same length and
	 * order.
	 */
	static final String[] START = { "r", "t", "R", "T", "w", "e", "I", "O", "W", "E", "P", "Z",
			"i", "o", "Y", "U", "y", "u" };
	static final String[] STOP = { "d", "f", "D", "F", "a", "s", "J", "K", "A", "S", "L", "X",
			"j", "k", "G", "H", "g", "h" };

	private ConnectionService mConnectionService = null;
	SharedPreferences settings;
	Vibrator vibrator;
	Button[] buttons = new Button[BUTTONS.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pilot);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		settings = getSharedPreferences(TAG, MODE_PRIVATE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The default of 3, and any value other than 1 or 2, leaves all buttons enabled.
		int systemType = settings.getInt("systemType", 3);
		for (int i = 0; i < BUTTONS.length; i++) {
			final int index = i;
			buttons[i] = (Button) findViewById(BUTTONS[i]);
			buttons[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The stop is also sent on ACTION_CANCEL, so a gesture taken over by the
					// system does not leave a command running without its stop.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setPressed(true);
						vibrator.vibrate(100);
						sendMessage(START[index]);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setPressed(false);
						sendMessage(STOP[index]);
					}
					// Consuming ACTION_DOWN is what makes the matching UP or CANCEL reach this
					// listener.
					return true;
				}
			});
			// Type 1 leaves only the front axle pair, type 2 also the rear axle and all pairs.
			int pair = i / 2;
			if ((systemType == 1 && pair != 1)
					|| (systemType == 2 && pair != 1 && pair != 4 && pair != 7)) {
				buttons[i].setEnabled(false);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D) Log.e(TAG, "++ ON START ++");
		setupConnection();
	}

	private void setupConnection() {
		Log.d(TAG, "setupConnection()");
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

/*
 * Chooses between two module types and saves the choice as "moduleType" (1 or 2, default 2) in the
 * "AirRideBT" preferences. The two touch listeners act like radio buttons: the touched button is
 * held pressed and the other released. On finger lift, changeType saves the value, shows a toast
 * and vibrates. At creation the saved value decides which button starts pressed.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ModuleTypeActivity extends Activity {

	Button vip;
	Button viplus;
	SharedPreferences settings;
	Vibrator vibrator;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moduletype);
		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		int moduleType = settings.getInt("moduleType", 2);
		vip = (Button) findViewById(R.id.vip);
		vip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				// Setting pressed on both down and up and consuming the event keeps the chosen
				// button looking pressed after the finger lifts.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
						|| motionEvent.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(true);
					viplus.setPressed(false);
				}
				// saved once per tap, when the finger lifts
				if (motionEvent.getAction() == MotionEvent.ACTION_UP)
					changeType(1);
				return true;
			}
		});
		viplus = (Button) findViewById(R.id.viplus);
		viplus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
						|| motionEvent.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(true);
					vip.setPressed(false);
				}
				if (motionEvent.getAction() == MotionEvent.ACTION_UP)
					changeType(2);
				return true;
			}
		});

		// Any value other than 1 or 2 leaves both buttons released.
		switch (moduleType) {
		case 1:
			vip.setPressed(true);
			break;
		case 2:
			viplus.setPressed(true);
			break;
		}
	}

	public void changeType(int which) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("moduleType", which);
		// commit writes synchronously, so the value is stored before the confirmation toast.
		editor.commit();
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.settings_saveOk),
				Toast.LENGTH_SHORT).show();
		// Vibrates for 100 ms as tap feedback.
		vibrator.vibrate(100);
	}
}

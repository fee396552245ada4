/*
 * System type screen in which frontRear and vip act as a two-way choice. Lifting a finger on
 * either stores its code, 2 or 3, under systemType in the AirRideBT preferences, with a toast and
 * a 100 ms vibration. The saved value, 3 when unset, decides which of the two is shown pressed
 * when the screen opens. The remaining buttons open the module type and speed screens.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class SystemTypeActivity extends Activity {

	SharedPreferences settings;

	Button moduletype;
	Button frontRear;
	Button vip;
	Button pneumaticLiftSystem;
	Button speed;

	Vibrator vibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemtype);

		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// 2 = front/rear, 3 = VIP
		int systemType = settings.getInt("systemType", 3);

		moduletype = (Button) findViewById(R.id.moduletype);
		moduletype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ModuleTypeActivity.class);
				startActivity(i);
			}
		});

		frontRear = (Button) findViewById(R.id.frontRear);
		// Uses a touch listener rather than a click listener, so the pressed highlight can serve
		// as the selection marker.
		frontRear.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					// Set on both down and up because returning true consumes the event, so the
					// button's own press handling never clears this highlight. The other option is
					// unhighlighted so that only one stays marked.
					v.setPressed(true);
					vip.setPressed(false);
				}
				// saved once per tap, when the finger lifts
				if (event.getAction() == MotionEvent.ACTION_UP)
					changeType(2);
				return true;
			}
		});

		vip = (Button) findViewById(R.id.vip);
		vip.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					v.setPressed(true);
					frontRear.setPressed(false);
				}
				// Stores VIP as 3, matching the default used on open.
				if (event.getAction() == MotionEvent.ACTION_UP)
					changeType(3);
				return true;
			}
		});

		// Marks the saved choice; any value other than 2 or 3 leaves neither button highlighted.
		switch (systemType) {
		case 3:
			vip.setPressed(true);
			break;

		case 2:
			frontRear.setPressed(true);
			break;

		default:
			break;
		}

		speed = (Button) findViewById(R.id.speed);
		speed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SpeedActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Persists the chosen code synchronously with commit, then confirms. It runs on every finger
	 * lift, so tapping the current choice again rewrites the same value and still shows the toast.
	 */
	public void changeType(int which) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("systemType", which);
		editor.commit();

		Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_saveOk), Toast.LENGTH_SHORT).show();
		vibrator.vibrate(100);
	}
}

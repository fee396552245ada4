/*
 * Opens the calibration screen for the chosen sensor group, passing the choice as a boolean extra.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Chooses which sensor to calibrate: the suspension sensors or the tank sensor.
 */
public class CalibrationChooserActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calibrationchooser);

		Button suspension = (Button) findViewById(R.id.suspension);
		suspension.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCalibration(false);
			}
		});

		Button tank = (Button) findViewById(R.id.tank);
		tank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCalibration(true);
			}
		});
	}

	/**
	 * Each click starts a new calibration screen above this one, so finishing the calibration
	 * comes back here.
	 */
	private void startCalibration(boolean tank) {
		Intent i = new Intent(getApplicationContext(), CalibrationActivity.class);
		// Read back under the same key by CalibrationActivity: true gives the tank command ")",
		// false the suspension command "(".
		i.putExtra("tank", tank);
		startActivity(i);
	}
}

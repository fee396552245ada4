/*
 * Settings menu screen in which each of six buttons opens a separate settings or information
 * activity through startNewActivity. Each time the screen returns to the foreground, onResume
 * rereads the errorLicense flag from the shared AirRideBT preferences and disables five of the
 * buttons while it is set. The general button opens the license screen and is never disabled, so
 * it stays reachable whatever the flag says.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

@SuppressWarnings("rawtypes")
public class SettingsActivity extends Activity {

	SharedPreferences settings;
	/**
	 * Copy of the stored license error flag, refreshed on every resume.
	 */
	boolean errorLicense;

	Button systemtype;
	Button parameterization;
	Button userPressures;
	Button sequences;
	Button general;
	Button information;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);

		systemtype = (Button) findViewById(R.id.systemtype);
		systemtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(SystemTypeActivity.class);
			}
		});

		parameterization = (Button) findViewById(R.id.parameterization);
		parameterization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(PressuresSettingsActivity.class);
			}
		});

		userPressures = (Button) findViewById(R.id.userPressures);
		userPressures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(UserPressuresSettingsActivity.class);
			}
		});

		// onResume never disables this button, so the license screen is the one entry left when
		// the error flag is set.
		general = (Button) findViewById(R.id.general);
		general.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(LicenseActivity.class);
			}
		});

		sequences = (Button) findViewById(R.id.sequences);
		sequences.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(SequencesListActivity.class);
			}
		});
		
		information = (Button) findViewById(R.id.information);
		information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNewActivity(InformationActivity.class);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void startNewActivity(@SuppressWarnings("rawtypes") Class clazz) {
		Intent i = new Intent(getApplicationContext(), clazz);
		i.putExtra("checkLicence", false);
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloaded here rather than kept from onCreate, so a flag written elsewhere while this
		// screen was paused takes effect on return.
		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);
		errorLicense = settings.getBoolean("errorLicense", false);

		// A missing key reads as false, so all buttons start enabled until the flag has been
		// stored as true.
		if (errorLicense) {
			systemtype.setEnabled(false);
			parameterization.setEnabled(false);
			userPressures.setEnabled(false);
			sequences.setEnabled(false);
			information.setEnabled(false);
		} else {
			systemtype.setEnabled(true);
			parameterization.setEnabled(true);
			userPressures.setEnabled(true);
			sequences.setEnabled(true);
			information.setEnabled(true);
		}
	}
}

/*
 * Lets the user edit the tank, front-axis and rear-axis pressure ranges and pushes changed ranges
 * to the connected module. Stored values are read from SharedPreferences into the six fields in
 * onCreate. On save, each range pair is compared with its stored value. Each changed pair is sent
 * as its own command, followed by "+ 1", through the shared ConnectionService. The values are then
 * stored and the screen closes. onStart must run before a save, since it fetches
 * mConnectionService, which stays null until then; Android's lifecycle runs onStart before the
 * screen takes clicks.
 */
package com.welnorio.airridebt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PressuresSettingsActivity extends Activity {
	public static final String TAG = "AirRideBT";
	
	/**
	 * Gates only the info log for state changes in mHandler; the other log calls run regardless.
	 */
	private static final boolean D = true;
	
	Button calibration_chooser;
	
	Button save_close;
	
	EditText tankPressureMin;
	EditText tankPressureMax;
	EditText frontAxisPressureMin;
	EditText frontAxisPressureMax;
	EditText rearAxisPressureMin;
	EditText rearAxisPressureMax;
	
	SharedPreferences settings;
	
	/**
	 * Taken from the application in setupConnection, so this screen shares the one connection
	 * other screens use.
	 */
	private ConnectionService mConnectionService = null;
		
	boolean toShow = true;
	
	ProgressDialog pg;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.parameterization );
		
		// Mode 0 is MODE_PRIVATE; the same preference file, named by TAG, holds systemType and
		// moduleType.
		settings = getSharedPreferences( TAG, 0 );
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		calibration_chooser = ( Button ) findViewById( R.id.calibration );
		calibration_chooser.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent( v.getContext(), CalibrationChooserActivity.class);
						startActivity(i);								
					}
		});
		
		tankPressureMin = (EditText) findViewById(R.id.tankPressureMin);
		// These defaults must match the ones in the save comparison. With nothing stored, the
		// field shows 120 and the save also compares against 120, so an untouched value sends
		// nothing.
		tankPressureMin.setText(""+settings.getInt("minTankPressure", 120));
		tankPressureMax = (EditText) findViewById(R.id.tankPressureMax);
		tankPressureMax.setText(""+settings.getInt("maxTankPressure", 150));
		
		frontAxisPressureMin = (EditText) findViewById(R.id.frontAxisPressureMin);
		frontAxisPressureMin.setText(""+settings.getInt("frontAxisPressureMin", 0));
		frontAxisPressureMax = (EditText) findViewById(R.id.frontAxisPressureMax);
		frontAxisPressureMax.setText(""+settings.getInt("frontAxisPressureMax", 200));
		
		rearAxisPressureMin = (EditText) findViewById(R.id.rearAxisPressureMin);
		rearAxisPressureMin.setText(""+settings.getInt("rearAxisPressureMin", 0));
		rearAxisPressureMax = (EditText) findViewById(R.id.rearAxisPressureMax);
		rearAxisPressureMax.setText(""+settings.getInt("rearAxisPressureMax", 200));
			
		// systemType 1 locks the rear fields at 0. If no rear range is stored yet, the first save
		// compares 0/0 with the defaults 0/200 and so sends "> 0 0".
		int systemType = settings.getInt("systemType", 3);
		if(systemType == 1){
			rearAxisPressureMin.setEnabled(false);
			rearAxisPressureMin.setText("0");
			
			rearAxisPressureMax.setEnabled(false);
			rearAxisPressureMax.setText("0");
		}
			
		// moduleType 1 disables the save button further down, leaving the fields viewable only.
		int moduleType = settings.getInt("moduleType", 2);
						
		save_close = ( Button ) findViewById( R.id.save_close );
		save_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						SharedPreferences.Editor editor = settings.edit();
						// An empty field holds no number: nothing is sent or stored, and the
						// screen asks for a value.
						for (EditText field : new EditText[] { tankPressureMin, tankPressureMax, frontAxisPressureMin,
								frontAxisPressureMax, rearAxisPressureMin, rearAxisPressureMax }) {
							if (field.getText().length() == 0) {
								Toast.makeText(getApplicationContext(), R.string.settings_calibration_novalue, Toast.LENGTH_LONG).show();
								return;
							}
						}
						// All fields are non-empty here, so each parse gets some text.
						int tankPressureMinInt = Integer.valueOf(tankPressureMin.getText().toString());
						int tankPressureMaxInt = Integer.valueOf(tankPressureMax.getText().toString());
						int frontAxisPressureMinInt = Integer.valueOf(frontAxisPressureMin.getText().toString());
						int frontAxisPressureMaxInt = Integer.valueOf(frontAxisPressureMax.getText().toString());
						int rearAxisPressureMinInt = Integer.valueOf(rearAxisPressureMin.getText().toString());
						int rearAxisPressureMaxInt = Integer.valueOf(rearAxisPressureMax.getText().toString());
						boolean sthChanged = false;
						// A pair is sent whole when either bound differs. For example, changing
						// the minimum from 120 to 110 with the maximum at 150 sends "Q 110 150".
						if( tankPressureMinInt != settings.getInt("minTankPressure", 120) ||
							tankPressureMaxInt != settings.getInt("maxTankPressure", 150) ){
							sendMessage("Q "+tankPressureMinInt+" "+tankPressureMaxInt);
							sthChanged=true;
						}
						if( frontAxisPressureMinInt != settings.getInt("frontAxisPressureMin", 0) ||
							frontAxisPressureMaxInt != settings.getInt("frontAxisPressureMax", 200) ){
							sendMessage("< "+frontAxisPressureMinInt+" "+frontAxisPressureMaxInt);
							sthChanged=true;
						}
						if( rearAxisPressureMinInt != settings.getInt("rearAxisPressureMin", 0) ||
							rearAxisPressureMaxInt != settings.getInt("rearAxisPressureMax", 200) ){
							sendMessage("> "+rearAxisPressureMinInt+" "+rearAxisPressureMaxInt);
							sthChanged=true;
						}
						// "+ 1" follows only when at least one range command went out.
						if(sthChanged)
							sendMessage("+ 1");
						
						// Nothing is stored while the link is down, so the next save sends the
						// changed ranges again.
						if(sthChanged && mConnectionService.getState() != 3)
							return;
						// All six values are written, changed or not, and commit writes them
						// synchronously before the toast and finish.
						editor.putInt("minTankPressure", tankPressureMinInt);
						editor.putInt("maxTankPressure", tankPressureMaxInt);
						editor.putInt("frontAxisPressureMin", frontAxisPressureMinInt);
						editor.putInt("frontAxisPressureMax", frontAxisPressureMaxInt);
						editor.putInt("rearAxisPressureMin", rearAxisPressureMinInt);
						editor.putInt("rearAxisPressureMax", rearAxisPressureMaxInt);
						editor.commit();
						
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_saveOk), Toast.LENGTH_LONG).show();
						finish();
					}
		});		
		if(moduleType == 1){
			save_close.setEnabled(false);
		}
	}

	@Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // Runs on every start, so the connection's messages come back to this screen whenever it
        // returns to the front.
        setupConnection();
    }

    private void setupConnection() {
        Log.d(TAG, "setupConnection()");
        // changeHandler points the service's callbacks at mHandler, replacing whatever handler the
        // previous screen set.
        mConnectionService = ((BTConnectionTriggerApplication)getApplication()).getBtConnection();
		mConnectionService.changeHandler(mHandler);
    }
    
    // The Handler that gets information back from the ConnectionService
    private final Handler mHandler = new Handler() {
    	// Holds the fields of the last frame that matched; splitting "n;1;2;3;4;5;m" gives seven
    	// parts, "n", the five numbers, then "m".
    	String values[];
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the event: 1 is a state change, 2 is received bytes, 3 is echoed
            // written bytes, and 5 is a toast text.
            switch (msg.what) {
            case 1: // state change
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case 3: // connected
                	Log.e(TAG, "connected");
                    break;
                case 2: // connecting
                	Log.e(TAG, "connecting");
                    break;
                case 0: // not connected
                	Log.e(TAG, "not connected");
                    break;
                }
                break;
            case 3: // write
                byte[] writeBuf = (byte[]) msg.obj;
                // construct a string from the buffer
                String writeMessage = new String(writeBuf);
                Log.e("Me:  ", writeMessage);
                break;
            case 2: // read
                byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
                String readMessage = new String(readBuf, 0, msg.arg1);

                final Pattern pattern = Pattern.compile("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m");
                final Matcher matcher = pattern.matcher(readMessage);
                // matches() needs the whole text to fit the frame, so extra bytes before or after
                // it reject the message.
                if(matcher.matches())
                {
	                values = readMessage.split(";");
                }
                break;
            case 5: // toast
            	Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    
    /**
     * When the link is not connected, each call shows its own toast; a save with three changed
     * pairs can therefore show up to four.
     */
    private void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (mConnectionService.getState() != 3) {
            Toast.makeText(this, getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Tell the ConnectionService to write
            mConnectionService.write(message);
        }
    }
}

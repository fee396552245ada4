/*
 * Shows the app's version name and asks the device on the other end of the shared connection for
 * its version. onStart hands mHandler to the connection and sends q, and a matching read message
 * fills microcontrollerVersion.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class InformationActivity extends Activity{
	
    private static final boolean D = true;
	public static final String TAG = "AirRideBT";
	TextView appVersion, microcontrollerVersion;
	SharedPreferences settings;
	ProgressDialog pg;
	
    private ConnectionService mConnectionService = null;
    boolean toShow = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		settings = getSharedPreferences(TAG, MODE_PRIVATE);
		
		appVersion = (TextView)findViewById(R.id.appVersion);
		// Stays as the shown text if the package lookup throws.
		String versionName="1.0";
		try {
			versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appVersion.setText(versionName);
		microcontrollerVersion = (TextView)findViewById(R.id.microcontrollerVersion);
		
	}

	
	 // The Handler that gets information back from the connection service
    private final Handler mHandler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            // State-change messages (what 1) are not handled here.
            switch (msg.what) {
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
                // The reply must be the whole string n;, two word runs split by whitespace,
                // anything, then ;m; values[1] is the text up to the next semicolon, so a version
                // containing a semicolon is cut there.
                if(readMessage.matches("^n;\\w+\\s\\w+.*;m")){
                	String[] values = readMessage.split(";");
                	microcontrollerVersion.setText(values[1]);
                }
                
                break;
            case 5: // toast
                Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    
	
	/////*****************************BLUETOOTH STUFF*****************************/////////////////////
	@Override
    public void onStart() {
        super.onStart();
        if(D) Log.e(TAG, "++ ON START ++");
        setupConnection();
    }
		
	private void setupConnection() {
        Log.d(TAG, "setupConnection()");
        mConnectionService = ((BTConnectionTriggerApplication)getApplication()).getBtConnection();
        mConnectionService.changeHandler(mHandler);
        // Sent on every start after the handler is set, so the reply reaches this activity.
        sendMessage("q");
	}
    /**
     * Sends a message.
     * @param message  A string of text to send.
     */
    private void sendMessage(String message) {
        // Check that we're actually connected (state 3) before trying anything
        if (mConnectionService.getState() != 3) {
            // When not connected, the request is dropped with a toast and the version field keeps
            // its layout text.
            Toast.makeText(this, getResources().getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
            return;
        }
        // Check that there's actually something to send
        if (message.length() > 0) {
            mConnectionService.write(message);
        }
    }
}

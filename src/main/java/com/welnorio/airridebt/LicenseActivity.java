/*
 * Lets the user enter a license code and checks it against the connected device. The Save button
 * sends "?" over the connection that onStart takes from the application, and records the MD5 of
 * the typed code. The handler waits for a reply of the form n;p;<hash>;m and compares its hash
 * field with that digest. On a match the code is stored in shared preferences; unless checkLicense
 * is set, it also sets "licenseChanged", broadcasts to NetworkChangeReceiver and closes the
 * screen. A mismatch only shows a toast.
 */
package com.welnorio.airridebt;

import android.app.Activity;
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

public class LicenseActivity extends Activity {
	public static final String TAG = "AirRideBT";
	private static final boolean D = true;
	/**
	 * Not created here: setupConnection borrows the application's service, so this stays null
	 * until onStart has run.
	 */
	private ConnectionService mConnectionService = null;

	EditText code;
	SharedPreferences settings;
	/**
	 * Digest of the code as it was at the last Save press; replies from the device are compared
	 * against it.
	 */
	String md5_hash;
	boolean licenseCodeIsOk = false;
	/**
	 * When true, a matching reply saves the code and confirms it without setting "licenseChanged",
	 * broadcasting or finishing.
	 */
	boolean checkLicense = false;
		
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license);
		settings = getSharedPreferences(TAG, 0);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		code = (EditText) findViewById(R.id.code);
		// Prefills the field with the stored code, or leaves it empty if none was saved.
		code.setText(settings.getString("code",""));
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the device is not connected, sendMessage only shows a toast and writes
				// nothing, but the hash below is still updated from the current text.
				sendMessage("?");
				md5_hash = ConnectionService.md5(code.getText().toString());
			}
		});
	}
	
	public void onBackPressed() {
		// While no code is stored, back sends the whole task to the background instead of
		// returning to the previous screen; once a code is saved, back works normally.
		if(settings.getString("code","").equals("")) {
			moveTaskToBack(true);	
		} else {
			super.onBackPressed();
		}
	}

	public void onStart() {
        super.onStart();
        if(D) Log.e(TAG, "++ ON START ++");
        // Runs on every start, so the shared service's messages are routed back to this handler
        // each time the screen becomes visible.
        setupConnection();
	}
	
	private void setupConnection() {
    	Log.d(TAG, "setupConnection()");
    	// Assumes the application already holds a connection, which MainActivity stores once it
    	// reaches the connected state; changeHandler makes the service report to mHandler.
    	mConnectionService = ((BTConnectionTriggerApplication)getApplication()).getBtConnection();
    	mConnectionService.changeHandler(mHandler);
    }
	
	private void sendMessage(String message) {
		// state 3: connected
    	if (mConnectionService.getState() != 3) {
            Toast.makeText(this, getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty messages are not written.
        if (message.length() > 0) {
            mConnectionService.write(message);
        }
    }
	
	public void sendMessageToDevice(String message) {
		sendMessage(message);  
	}
	
	private final Handler mHandler = new Handler() {
    	String[] values;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // connection state changed
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case 3:
                	if (D) Log.e(TAG, "connected");
                    break;
                case 2:
                    if (D) Log.e(TAG, "connecting");
                    break;
                case 0:
                    if (D) Log.e(TAG, "not connected");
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
                String readMessage = new String(readBuf, 0, msg.arg1);
                // The whole reply must match, e.g. "n;p;abc123;m", which splits into
                // ["n","p","abc123","m"], so values[2] is the hash. Replies of any other shape are
                // ignored.
                if(readMessage.matches("^n;p;[a-z0-9]+;m")) {
                	values = readMessage.split(";");
                	if(values[2].equals(md5_hash)) {
                		SharedPreferences.Editor editor = settings.edit();
                		// The code is saved only after the device confirmed its hash.
                		editor.putString("code",code.getText().toString());
                		if(checkLicense) {
                			Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_licensecode_ok), Toast.LENGTH_LONG).show();
                		} else {
                			licenseCodeIsOk = true;
                			Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_saveOk), Toast.LENGTH_LONG).show();
                			// The flag tells NetworkChangeReceiver to check the new code online,
                			// and the broadcast starts that check.
                			editor.putBoolean("licenseChanged", true);
                			Intent intent = new Intent(getApplicationContext(), NetworkChangeReceiver.class);
                			sendBroadcast(intent);
                			finish();
                		}
                		// A single commit writes the code and, in the finishing branch, the flag.
                		editor.commit();
                	} else {
                		Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_licensecode_wrong), Toast.LENGTH_LONG).show();
                	}
                }
                break;
            case 5: // toast
                Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
}

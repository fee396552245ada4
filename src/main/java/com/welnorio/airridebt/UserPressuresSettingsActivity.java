/*
 * Lets the user edit front and rear pressures for four ride presets, checks each value against
 * per-axis limits read from the shared preferences, and on save sends the changed preset pairs
 * over the shared connection before storing them. onCreate loads the limits first, so the text
 * watchers, which fire as each stored value is put into its field, already have bounds to check
 * against; system type 1 then forces the rear fields to zero. The save button reparses every field
 * and marks each out-of-range one. Only when all eight pass does it send one command per changed
 * pair plus a trailing "- 1", store the values and close. onStart fetches the connection service
 * from the application and points its callbacks at this activity's handler, which logs state
 * changes and writes, keeps matching read lines and shows toasts.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class UserPressuresSettingsActivity extends Activity {

    public static final String TAG = "AirRideBT";
    /**
     * Constant switch for the start-up log line in onStart.
     */
    private static final boolean D = true;

    /**
     * Preferences file named by TAG: holds the axis limits, the system and module type, and the
     * eight stored preset pressures.
     */
    SharedPreferences settings;
    /**
     * Stays null until onStart runs setupConnection; sendMessage and the save button call it
     * without a null check, so both rely on onStart having run first.
     */
    private ConnectionService mConnectionService = null;

    EditText slowNLowFront;
    EditText slowNLowRear;
    EditText dailyRideFront;
    EditText dailyRideRear;
    EditText crossCountryFront;
    EditText crossCountryRear;
    EditText individualFront;
    EditText individualRear;

    Button save_close;

    /**
     * Inclusive bounds for front fields and, below, for rear fields; unset keys give 0 and 200, so
     * for example 200 passes and 201 is flagged.
     */
    int frontAxisPressureMin;
    int frontAxisPressureMax;
    int rearAxisPressureMin;
    int rearAxisPressureMax;

    ProgressDialog pg;

    boolean toShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userpressuressettings);

        // UI initialization code
        settings = getSharedPreferences(TAG, MODE_PRIVATE);

        // keep the screen on while this activity is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // These reads must come before the setText calls below: each setText fires
        // afterTextChanged, which validates against these fields, and while they still hold their
        // int default of 0 any nonzero value would be flagged.
        frontAxisPressureMin = settings.getInt("frontAxisPressureMin", 0);
        frontAxisPressureMax = settings.getInt("frontAxisPressureMax", 200);
        rearAxisPressureMin = settings.getInt("rearAxisPressureMin", 0);
        rearAxisPressureMax = settings.getInt("rearAxisPressureMax", 200);

        slowNLowFront = (EditText) findViewById(R.id.slowNLowFront);
        slowNLowFront.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                // Live check while typing: a front field against the front limits and a rear field
                // against the rear limits, as save does.
                boolean error = validate(value, true);

                // Sets the error look or restores the normal one, so a field returns to normal as
                // soon as it is corrected.
                changeViewStyle(slowNLowFront, error);
            }
        });
        // Set after the listener is attached, so the stored value is checked and styled at once; a
        // missing key shows "0".
        slowNLowFront.setText(settings.getInt("slowNLowFront", 0) + "");

        slowNLowRear = (EditText) findViewById(R.id.slowNLowRear);
        slowNLowRear.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                // Rear field, so validate uses the rear limits.
                boolean error = validate(value, false);

                changeViewStyle(slowNLowRear, error);
            }
        });
        slowNLowRear.setText(settings.getInt("slowNLowRear", 0) + "");

        dailyRideFront = (EditText) findViewById(R.id.dailyRideFront);
        dailyRideFront.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                boolean error = validate(value, true);

                changeViewStyle(dailyRideFront, error);
            }
        });

        dailyRideFront.setText(settings.getInt("dailyRideFront", 0) + "");

        dailyRideRear = (EditText) findViewById(R.id.dailyRideRear);
        dailyRideRear.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                boolean error = validate(value, false);

                changeViewStyle(dailyRideRear, error);


            }
        });
        dailyRideRear.setText(settings.getInt("dailyRideRear", 0) + "");

        crossCountryFront = (EditText) findViewById(R.id.crossCountryFront);
        crossCountryFront.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                boolean error = validate(value, true);

                changeViewStyle(crossCountryFront, error);


            }
        });
        crossCountryFront.setText(settings.getInt("crossCountryFront", 0) + "");

        crossCountryRear = (EditText) findViewById(R.id.crossCountryRear);
        crossCountryRear.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                boolean error = validate(value, false);

                changeViewStyle(crossCountryRear, error);


            }
        });
        crossCountryRear.setText(settings.getInt("crossCountryRear", 0) + "");

        individualFront = (EditText) findViewById(R.id.individualFront);
        individualFront.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {

                boolean error = validate(value, true);

                changeViewStyle(individualFront, error);


            }
        });
        individualFront.setText(settings.getInt("individualFront", 0) + "");

        individualRear = (EditText) findViewById(R.id.individualRear);
        individualRear.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable value) {


                boolean error = validate(value, false);

                changeViewStyle(individualRear, error);


            }
        });
        individualRear.setText(settings.getInt("individualRear", 0) + "");

        // System type 1 locks every rear field at zero, so zero is their lowest allowed value
        // whatever rear minimum is stored.
        int systemType = settings.getInt("systemType", 3);
        // The minimum is reset before the setText("0") calls, because each of those fires its
        // watcher, and 0 must pass the rear check even if a higher rear minimum was stored.
        if (systemType == 1) {
            rearAxisPressureMin = 0;
            slowNLowRear.setEnabled(false);
            slowNLowRear.setText("0");
            dailyRideRear.setEnabled(false);
            dailyRideRear.setText("0");
            crossCountryRear.setEnabled(false);
            crossCountryRear.setText("0");
            individualRear.setEnabled(false);
            individualRear.setText("0");
        }

        save_close = (Button) findViewById(R.id.save_close);
        save_close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Nothing is written to this editor until every field passes and the connection
                // check below passes; an early return drops it without a commit.
                SharedPreferences.Editor editor = settings.edit();

                //we check the values on EditText boxes

                int slowNLowFront = Integer.valueOf((UserPressuresSettingsActivity.this.slowNLowFront.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.slowNLowFront.getText().toString() : "0"));
                int slowNLowRear = Integer.valueOf((UserPressuresSettingsActivity.this.slowNLowRear.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.slowNLowRear.getText().toString() : "0"));

                int dailyRideFront = Integer.valueOf((UserPressuresSettingsActivity.this.dailyRideFront.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.dailyRideFront.getText().toString() : "0"));
                int dailyRideRear = Integer.valueOf((UserPressuresSettingsActivity.this.dailyRideRear.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.dailyRideRear.getText().toString() : "0"));

                int crossCountryFront = Integer.valueOf((UserPressuresSettingsActivity.this.crossCountryFront.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.crossCountryFront.getText().toString() : "0"));
                int crossCountryRear = Integer.valueOf((UserPressuresSettingsActivity.this.crossCountryRear.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.crossCountryRear.getText().toString() : "0"));

                int individualFront = Integer.valueOf((UserPressuresSettingsActivity.this.individualFront.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.individualFront.getText().toString() : "0"));
                int individualRear = Integer.valueOf((UserPressuresSettingsActivity.this.individualRear.getText().toString().length() > 0 ? UserPressuresSettingsActivity.this.individualRear.getText().toString() : "0"));

                // Stays true once any check fails, so every out-of-range field gets the error
                // look, not just the first; fields that pass keep whatever style their watcher
                // last gave them.
                boolean error = false;

                //we check the fields and if some field lies out of the set threshold, we set the error to true
                if ((slowNLowFront < frontAxisPressureMin) || (slowNLowFront > frontAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.slowNLowFront, error);
                }

                if ((slowNLowRear < rearAxisPressureMin) || (slowNLowRear > rearAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.slowNLowRear, error);
                }

                if ((dailyRideFront < frontAxisPressureMin) || (dailyRideFront > frontAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.dailyRideFront, error);
                }

                if ((dailyRideRear < rearAxisPressureMin) || (dailyRideRear > rearAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.dailyRideRear, error);
                }

                if ((crossCountryFront < frontAxisPressureMin) || (crossCountryFront > frontAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.crossCountryFront, error);
                }

                if ((crossCountryRear < rearAxisPressureMin) || (crossCountryRear > rearAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.crossCountryRear, error);
                }

                if ((individualFront < frontAxisPressureMin) || (individualFront > frontAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.individualFront, error);
                }

                if ((individualRear < rearAxisPressureMin) || (individualRear > rearAxisPressureMax)) {
                    error = true;
                    changeViewStyle(UserPressuresSettingsActivity.this.individualRear, error);
                }

                // Only when all eight fields pass; otherwise nothing is sent or stored and the
                // screen stays open with the failing fields marked.
                if (!error) {

                    //we reset the edittext to normal style
                    changeViewStyle(UserPressuresSettingsActivity.this.slowNLowFront, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.slowNLowRear, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.dailyRideFront, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.dailyRideRear, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.crossCountryFront, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.crossCountryRear, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.individualFront, error);
                    changeViewStyle(UserPressuresSettingsActivity.this.individualRear, error);

                    // The comparisons below read the stored values before any of them are
                    // overwritten, so they compare against what was saved last time.
                    boolean sthChanged = false;
                    //we notify the ECU (if any change has been made on usersettings)
                    if ((slowNLowFront != settings.getInt("slowNLowFront", 0)) || (slowNLowRear != settings.getInt("slowNLowRear", 0))) {
                        // Each preset has its own letter (z, x, p, l) followed by the front and
                        // then the rear value, separated by single spaces.
                        sendMessage("z " + slowNLowFront + " " + slowNLowRear);
                        sthChanged = true;


                    }

                    if ((dailyRideFront != settings.getInt("dailyRideFront", 0)) || (dailyRideRear != settings.getInt("dailyRideRear", 0))) {
                        sendMessage("x " + dailyRideFront + " " + dailyRideRear);
                        sthChanged = true;


                    }

                    if ((crossCountryFront != settings.getInt("crossCountryFront", 0)) || (crossCountryRear != settings.getInt("crossCountryRear", 0))) {
                        sendMessage("p " + crossCountryFront + " " + crossCountryRear);
                        sthChanged = true;


                    }

                    if ((individualFront != settings.getInt("individualFront", 0)) || (individualRear != settings.getInt("individualRear", 0))) {
                        sendMessage("l " + individualFront + " " + individualRear);
                        sthChanged = true;


                    }

                    // Sent once after all pair commands, and only when at least one pair was sent.
                    if (sthChanged) sendMessage("- 1");

                    // Nothing is stored while sendMessage drops the commands for lack of a
                    // connection, so the next save sends them again.
                    if (sthChanged && mConnectionService.getState() != 3) return;
                    editor.putInt("slowNLowFront", slowNLowFront);
                    editor.putInt("slowNLowRear", slowNLowRear);
                    editor.putInt("dailyRideFront", dailyRideFront);
                    editor.putInt("dailyRideRear", dailyRideRear);
                    editor.putInt("crossCountryFront", crossCountryFront);
                    editor.putInt("crossCountryRear", crossCountryRear);
                    editor.putInt("individualFront", individualFront);
                    editor.putInt("individualRear", individualRear);


                    // commit writes synchronously, so the values are stored before the toast
                    // appears and the activity finishes.
                    editor.commit();

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.settings_saveOk), Toast.LENGTH_LONG).show();

                    finish();

                }


            }
        });

        // Module type 1 (the default is 2) leaves the fields editable but disables saving, so no
        // command can be sent from this screen.
        int moduleType = settings.getInt("moduleType", 2);
        if (moduleType == 1) {
            save_close.setEnabled(false);
        }
    }

    /**
     * Returns true when the value is out of range of the front limits (front true) or the rear
     * limits; empty text counts as zero, and non-numeric text throws.
     */
    public boolean validate(Editable value, boolean front) {

        // Empty text becomes "0", so a cleared field is checked as zero rather than skipped.
        int valueInt = Integer.valueOf((value.toString().length() > 0 ? value.toString() : "0"));

        boolean error = false;
        //we check whether the value lies within its axis minimum and maximum threshold
        int min = front ? frontAxisPressureMin : rearAxisPressureMin;
        int max = front ? frontAxisPressureMax : rearAxisPressureMax;
        // Both bounds are inclusive; with front limits 0..200, "200" returns false and "201"
        // returns true.
        if ((valueInt < min) || (valueInt > max)) {
            error = true;
        }

        return error;

    }

    /**
     * Applies the error look (error background, white text) or the normal look (normal background,
     * black text); called by the live watchers and by the save checks.
     */
    public void changeViewStyle(EditText edittext, boolean error) {
        //we set the edittext style, if there is any error, we show this in the edittext, if not, we reset it back to normal style
        if (error) {
            edittext.setBackgroundResource(R.drawable.bg_edittext_pressure_error);
            edittext.setTextColor(Color.WHITE);

        } else {
            edittext.setBackgroundResource(R.drawable.bg_edittext_pressure);
            edittext.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (D) Log.e(TAG, "++ ON START ++");
        // Runs on every start, so the service's handler points back at this activity each time it
        // becomes visible.
        setupConnection();
    }

    private void setupConnection() {
        Log.d(TAG, "setupConnection()");

        // Get the shared connection service and route its messages to this activity's handler
        mConnectionService = ((BTConnectionTriggerApplication) getApplication()).getBtConnection();
        mConnectionService.changeHandler(mHandler);
    }

    private void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (mConnectionService.getState() != 3) {
            Toast.makeText(this, getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Tell the connection service to write the message
            mConnectionService.write(message);

        }
    }

    /**
     * Message codes handled here: 1 is a state change with the new state in arg1, 3 echoes written
     * bytes, 2 carries read bytes with their count in arg1, and 5 shows the text stored under
     * "toast"; other codes are ignored.
     */
    private final Handler mHandler = new Handler() {
        String values[];

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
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
                case 3:
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    Log.e("Me:  ", writeMessage);
                    break;
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    // matches needs the whole string to fit: "n", five integers, then "m", all
                    // separated by semicolons; "n;1;2;3;4;5;m", for example, splits into seven
                    // parts, and any other reply is ignored.
                    if (readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")) {
                        values = readMessage.split(";");
                    }
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

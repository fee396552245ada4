/*
 * Turns device tilt into command letters sent over the application's shared connection, and shows
 * the wheel and tank pressures and compressor state that the other end reports. onStart points the
 * connection at mHandler, which parses incoming lines into the pressure views and images. While
 * the layout is held, or hands-free mode is on after a tap on the finger image, onSensorChanged
 * compares each orientation reading with a baseline taken at the first reading after touch-down.
 * Crossing a threshold sends a group of letters and records the tilt in listenFor. The matching
 * return check, touch release, back or pause then sends A and S and resets listenFor to 0.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FourDimGyroActivity extends Activity implements SensorEventListener{
	
	//DEBUG
    private static final boolean D = true;
    public static final String TAG = "AirRideBT";
    
	float[] mGravity;
	float[] mGeomagnetic;
	
	/**
	 * X0, Y0 and Z0 hold the baseline roll, pitch and heading in whole degrees; each delta is
	 * baseline minus current reading, so a positive deltaX means roll has dropped since the
	 * baseline.
	 */
	int X0, Y0, Z0, deltaX, deltaY, deltaZ;
	/**
	 * Set on touch-down so that the next complete sensor reading becomes the new baseline.
	 */
	boolean listenForY0;
	/**
	 * Active tilt command: 0 when none, otherwise one of the codes below; onSensorChanged looks
	 * for a new tilt only while it is 0.
	 */
	volatile int listenFor;
	/**
	 * Read from settings with default 3; only 3 enables the side and corner tilts, and any other
	 * value leaves front and rear tilts only.
	 */
	int systemType;
	private final static int RIGHT_DOWN_LEFT_UP=1, 
								LEFT_DOWN_RIGHT_UP=2,
								FRONT_DOWN_REAR_UP = 3,
								REAR_DOWN_FRONT_UP = 4;
	/**
	 * Thresholds in degrees, compared with the deltas. Example: with X0 at 0 and a roll reading of
	 * 15, deltaX is -15, below -DELTA_X_THRESHOLD, so with pitch and heading near baseline the
	 * right-down command starts.
	 */
	private final static int DELTA_Y_THRESHOLD=15,
							DELTA_X_THRESHOLD=10,
							DELTA_Z_THRESHOLD=25;
	private final static int FRONT_LEFT_UP = 5,
							FRONT_RIGHT_UP = 6,
							REAR_LEFT_UP = 7,
							REAR_RIGHT_UP = 8;
	SharedPreferences settings;
	Sensor accelerometer;
	Sensor magnetometer;
	
	private SensorManager sManager;
	
    private ConnectionService mConnectionService = null;
    
    volatile int LFPressure, LRPressure, RFPressure, RRPressure, tankPressure;
	TextView lfpressureTV, lrpressureTV, rfpressureTV, rrpressureTV, tankpressureTV;
	volatile int targetPressure;
	int minTankPressure, maxTankPressure;
	int frontAxisPressureMin, frontAxisPressureMax, rearAxisPressureMin, rearAxisPressureMax;
	int TooHighPressureColor, OkPressureColor;
	ImageView lfWheel, lrWheel, rfWheel, rrWheel, tank, compressor, finger;
	RelativeLayout parent;
	/**
	 * True from touch-down to touch-up anywhere on the layout.
	 */
	boolean touched;
	/**
	 * Bounds of the finger image, built at the first touch and then reused.
	 */
	Rect finger_rect = null;
	/**
	 * Starts true; a tap on the finger image sets it false, and while false tilt is processed
	 * without holding a touch.
	 */
	boolean finger_on = true;
	boolean toShow = true;
	int maxPressure, wheelsWidth, wheelsHeight, tankMaxPressure, tankWidth, tankHeight;
	
	 // The Handler that gets information back from the connection service
    private final Handler mHandler = new Handler() {
    	
    	
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // state change
            	if(D)Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case 3:
                	if(D)Log.e(TAG, "connected");
                	break;
                case 2:
                	if(D)Log.e(TAG, "connecting");
                    break;
                case 0:
                	if(D)Log.e(TAG, "not connected");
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
                BTConnectionTriggerApplication application = (BTConnectionTriggerApplication) FourDimGyroActivity.this.getApplication();
                // matches needs the whole string to fit, so n;12;34;56;78;140;m passes and splits
                // into n, 12, 34, 56, 78, 140, m, read as left front, right front, left rear,
                // right rear and tank; a line with any extra characters is ignored.
                if(readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")){
                	String[] values = readMessage.split(";");
                	LFPressure = Integer.valueOf(values[1]);
                	lfpressureTV.setText(LFPressure+"PSI");
                	RFPressure = Integer.valueOf(values[2]);
                	rfpressureTV.setText(RFPressure+"PSI");
                	LRPressure = Integer.valueOf(values[3]);
                	lrpressureTV.setText(LRPressure+"PSI");
                	RRPressure = Integer.valueOf(values[4]);
                	rrpressureTV.setText(RRPressure+"PSI");
                	tankPressure = Integer.valueOf(values[5]);
                	tankpressureTV.setText(tankPressure+"PSI");
                	lfWheel.setImageBitmap(application.getFrontBitmap(LFPressure));
                	rfWheel.setImageBitmap(application.getFrontBitmap(RFPressure));
                	rrWheel.setImageBitmap(application.getRearBitmap(RRPressure));
                	lrWheel.setImageBitmap(application.getRearBitmap(LRPressure));
                	tank.setImageBitmap(application.getTankBitmap(tankPressure));
                    // A value inside its configured range, ends included, gets OkPressureColor;
                    // anything outside, below as well as above, gets TooHighPressureColor.
                    if(RFPressure>=frontAxisPressureMin && RFPressure<=frontAxisPressureMax){
                    		rfpressureTV.setTextColor(OkPressureColor);
                    }else{
                    	rfpressureTV.setTextColor(TooHighPressureColor);
                    }
                    if(LFPressure>=frontAxisPressureMin && LFPressure<=frontAxisPressureMax){
                		lfpressureTV.setTextColor(OkPressureColor);
                    }else{
                    	lfpressureTV.setTextColor(TooHighPressureColor);
                    }
                    if(RRPressure>=rearAxisPressureMin && RRPressure<=rearAxisPressureMax){
                		rrpressureTV.setTextColor(OkPressureColor);
                    }else{
                    	rrpressureTV.setTextColor(TooHighPressureColor);
                    }
                    if(LRPressure>=rearAxisPressureMin && LRPressure<=rearAxisPressureMax){
                		lrpressureTV.setTextColor(OkPressureColor);
                    }else{
                    	lrpressureTV.setTextColor(TooHighPressureColor);
                    }
                    if(tankPressure>=minTankPressure && tankPressure<=maxTankPressure){
                		tankpressureTV.setTextColor(OkPressureColor);
                    }else{
                    	tankpressureTV.setTextColor(TooHighPressureColor);
                    }
                }else if(readMessage.matches("^n;T\\d;m")){
                	String[] values = readMessage.split(";");
                	// The single digit after T: 0 shows the compressor_on image, every other digit
                	// compressor_off.
                	int compressorState = Integer.valueOf(values[1].replace("T", ""));
                	if(compressorState==0){
                		compressor.setImageResource(R.drawable.compressor_on);
                	}else{
                		compressor.setImageResource(R.drawable.compressor_off);
                	}
                }
                break;
            case 5: // toast
                Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourdim);
		settings = getSharedPreferences(TAG, MODE_PRIVATE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		systemType = settings.getInt("systemType", 3);
		
		lfpressureTV = (TextView)findViewById(R.id.lfpressureTV);
		rfpressureTV = (TextView)findViewById(R.id.rfpressureTV);
		lrpressureTV = (TextView)findViewById(R.id.lrpressureTV);
		rrpressureTV = (TextView)findViewById(R.id.rrpressureTV);
		tankpressureTV = (TextView)findViewById(R.id.tankpressureTV);

		 
		tank = (ImageView)findViewById(R.id.tank);
		lfWheel = (ImageView)findViewById(R.id.lfWheel);
		lrWheel = (ImageView)findViewById(R.id.lrWheel);
		rfWheel = (ImageView)findViewById(R.id.rfWheel);
		rrWheel = (ImageView)findViewById(R.id.rrWheel);
		
		// Limits for the pressure text colours; the tank defaults to 120–150, the front and rear
		// axles to 0–200.
		minTankPressure = settings.getInt("minTankPressure", 120);
		maxTankPressure = settings.getInt("maxTankPressure", 150);
		
		frontAxisPressureMin = settings.getInt("frontAxisPressureMin", 0);
		frontAxisPressureMax = settings.getInt("frontAxisPressureMax", 200);

		rearAxisPressureMin = settings.getInt("rearAxisPressureMin", 0);
		rearAxisPressureMax = settings.getInt("rearAxisPressureMax", 200);
		
		TooHighPressureColor = this.getResources().getColor(R.color.tooHighPressure);
		OkPressureColor= this.getResources().getColor(R.color.okPressure);
		
		compressor = (ImageView)findViewById(R.id.compressor);
		finger = (ImageView) findViewById(R.id.finger);
		parent = (RelativeLayout)findViewById(R.id.parent);
		parent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Built on the first touch rather than in onCreate because the image has no layout
				// position before the layout pass; later touches reuse these bounds.
				if(finger_rect==null){
					finger_rect = new Rect();
					finger_rect.set(finger.getLeft(), finger.getTop(), finger.getLeft()+finger.getWidth(), finger.getTop()+finger.getHeight());
				}
				final int action = event.getAction();
			    if (action == MotionEvent.ACTION_DOWN) {
			    	// Any touch-down, on the finger image or not, arms a new baseline and enables
			    	// tilt processing until release.
			    	listenForY0 = true;
					touched = true;
					// Touch coordinates are tested against the image bounds; a hit toggles
					// hands-free mode and swaps the image.
					if(finger_rect.contains((int)event.getX(), (int)event.getY())){
						if(finger_on){
							finger.setBackgroundResource(R.drawable.finger_off);
							finger_on = false;
						}else{
							finger.setBackgroundResource(R.drawable.finger_on);
							finger_on = true;
						}	
					}
			    }
			    // Release always sends A and S and clears listenFor, even when no tilt command was
			    // active.
			    if(action == MotionEvent.ACTION_UP){
			    	touched = false;
			    	sendMessage("A");
					sendMessage("S");	
					listenFor = 0;
			    }
			    return true;
			}
		});
		
		
		X0=0;
		Y0=0;
		Z0=0;
		sManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    accelerometer = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
	@Override
	public void onBackPressed() {
		touched = false;
		setMovementListenerToNothing();
		finish();
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent ev) {
		// Each event updates only the array for its own sensor; these two if statements are
		// independent of each other and of the block below.
		if (ev.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			  mGravity = ev.values.clone();
			  if (ev.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			   mGeomagnetic = ev.values.clone();
			  // A rotation matrix needs a reading from each sensor; until both have arrived since
			  // the last success, nothing is computed.
			  if (mGravity != null && mGeomagnetic != null) {
				float R[] = new float[9];
				float I[] = new float[9];
				float[] outR = new float[9];
				// When this returns false, the stored readings are kept and reused with the next
				// event.
				boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
				
				Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int rotation = display.getRotation();
				// In ROTATION_90 the matrix is used as it is; in every other rotation its axes are
				// remapped to -Y and Z before the angles are read.
				if(rotation==Surface.ROTATION_90){
					outR = R;
				}else{
					SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_Z, outR);	
				}
				
			   if (success) {
				float orientation[] = new float[3];
				SensorManager.getOrientation(outR, orientation);
				// getOrientation gives azimuth, pitch and roll in radians; converted to degrees,
				// results[0] is heading, results[1] pitch and results[2] roll.
				float[] results = {(float) (orientation[0] * 180 / Math.PI), (float) (orientation[1] * 180 / Math.PI), (float) (orientation[2] * 180 / Math.PI)};
				// Clearing both means the next computation waits for a fresh reading from each
				// sensor.
				mGravity = null;
			    mGeomagnetic = null;
			    
			    // Tilt counts only while the layout is held or hands-free mode is on; otherwise
			    // the converted reading is dropped.
			    if((touched)||(!finger_on)){
			    	// Heading is moved from -180..180 into 0..360, the range Z0 is stored in and
			    	// the wrap correction below assumes.
			    	if(results[0]<0)
				    	results[0] = 360+results[0];
				    // The first reading after touch-down becomes the baseline, so its own deltas
				    // are all 0 and no command starts on it.
				    if(listenForY0){
				    	listenForY0 = false;
				    	Y0 = (int)(results[1]);
				    	X0 = (int)(results[2]);
				    	Z0 = (int)(results[0]);
				    }
				    // The int cast truncates toward zero: with X0 at 0 and a roll of 10.9, deltaX
				    // is -10, which is not below -10, so no side tilt yet.
				    deltaX = (int) (X0-(results[2]));
					deltaY = (int) (Y0-(results[1]));
					deltaZ = (int) (Z0-(results[0]));
					// The heading wraps at 0/360, so a difference past half a turn is taken the
					// short way.
					if(deltaZ>180) deltaZ-=360;
					if(deltaZ<-180) deltaZ+=360;
					// Each reading either looks for a new tilt (state 0) or checks whether the
					// active tilt has come back.
					switch(listenFor){
						case 0:
							// Side tilts need roll past 10 degrees with pitch within 15; the
							// heading is bounded only from above, below 25.
							if(systemType == 3){
								if((deltaX<-DELTA_X_THRESHOLD) && (Math.abs(deltaY)<DELTA_Y_THRESHOLD) && (deltaZ<DELTA_Z_THRESHOLD)){
									sendMessage("Z");
									sendMessage("I");
									listenFor=RIGHT_DOWN_LEFT_UP;							
								}
								if((deltaX>DELTA_X_THRESHOLD) && (Math.abs(deltaY)<DELTA_Y_THRESHOLD) && (deltaZ<DELTA_Z_THRESHOLD)){
									sendMessage("O");
									sendMessage("P");
			            			listenFor=LEFT_DOWN_RIGHT_UP;
			            		}
							}
	            			// Front and rear tilts need pitch past 15 degrees with roll and
	            			// heading near baseline, and are checked for every systemType.
	            			if((Math.abs(deltaX)<DELTA_X_THRESHOLD) && (deltaY<-DELTA_Y_THRESHOLD) && (Math.abs(deltaZ)<DELTA_Z_THRESHOLD)){
	            				sendMessage("T");
								sendMessage("Y");
	            				listenFor=FRONT_DOWN_REAR_UP;
	            				
	            			}
	            			if((Math.abs(deltaX)<DELTA_X_THRESHOLD) && (deltaY>DELTA_Y_THRESHOLD) && (Math.abs(deltaZ)<DELTA_Z_THRESHOLD)){
	            				sendMessage("U");
								sendMessage("R");
	            				listenFor=REAR_DOWN_FRONT_UP;
	            				
	            			}
	            			// Corner tilts pair pitch past 15 degrees with heading past 25 degrees
	            			// in either direction; each sends four letters and is logged whatever
	            			// D is.
	            			if(systemType == 3){
	            				//FRONT_LEFT_UP 
								if((deltaX<-DELTA_X_THRESHOLD) && (deltaY>DELTA_Y_THRESHOLD) && (deltaZ>DELTA_Z_THRESHOLD)){
									sendMessage("r");
									sendMessage("e");
									sendMessage("o");
									sendMessage("u");
									Log.e("listenFor", "FRONT_LEFT_UP");
									listenFor=FRONT_LEFT_UP;							
								}
								//FRONT_RIGHT_UP
								if((Math.abs(deltaX)>DELTA_X_THRESHOLD) && (deltaY>DELTA_Y_THRESHOLD) && (deltaZ<-DELTA_Z_THRESHOLD)){
									sendMessage("w");
									sendMessage("t");
									sendMessage("o");
									sendMessage("u");
									Log.e("listenFor", "FRONT_RIGHT_UP");
			            			listenFor=FRONT_RIGHT_UP;
			            		}
	            				//REAR_LEFT_UP 
								if((deltaX<-DELTA_X_THRESHOLD) && (deltaY<-DELTA_Y_THRESHOLD) && (deltaZ<-DELTA_Z_THRESHOLD)){
									sendMessage("t");
									sendMessage("e");
									sendMessage("u");
									sendMessage("i");
									Log.e("listenFor", "REAR_LEFT_UP");
			            			listenFor=REAR_LEFT_UP;							
								}
								//REAR_RIGHT_UP
								if((Math.abs(deltaX)<DELTA_X_THRESHOLD) && (deltaY<-DELTA_Y_THRESHOLD) && (deltaZ>DELTA_Z_THRESHOLD)){
									sendMessage("t");
									sendMessage("e");
									sendMessage("y");
									sendMessage("o");
									Log.e("listenFor", "REAR_RIGHT_UP");
			            			listenFor=REAR_RIGHT_UP;
			            		}
	            			}
	            		break;
						// Each return check tests one axis: the side states end once roll is back
						// within 10 degrees of baseline, front and rear once pitch is back within
						// 15.
						case RIGHT_DOWN_LEFT_UP:
							checkOrientationConditions(deltaX>-DELTA_X_THRESHOLD, true , true);
							break;
						case LEFT_DOWN_RIGHT_UP:
							checkOrientationConditions(deltaX<DELTA_X_THRESHOLD, true , true);
							break;
						case FRONT_DOWN_REAR_UP:
							checkOrientationConditions(true , deltaY>-DELTA_Y_THRESHOLD, true);
							break;
						case REAR_DOWN_FRONT_UP:
							checkOrientationConditions(true , deltaY<DELTA_Y_THRESHOLD, true);
							break;
						// Corner states watch pitch alone: front corners end when deltaY drops
						// below 15, rear corners when it rises above -15.
						case FRONT_RIGHT_UP:
							checkOrientationConditions(true , deltaY<DELTA_Y_THRESHOLD, true);
							break;
						case FRONT_LEFT_UP:
							checkOrientationConditions(true , deltaY<DELTA_Y_THRESHOLD, true);
							break;
						case REAR_RIGHT_UP:
							checkOrientationConditions(true , deltaY>-DELTA_Y_THRESHOLD, true);
							break;
						case REAR_LEFT_UP:
							checkOrientationConditions(true , deltaY>-DELTA_Y_THRESHOLD, true);
							break;
					}
			    }
			  }
			 }
	}
	
	private void checkOrientationConditions(boolean conditionOne, boolean conditionTwo, boolean conditionThree){
		// Ends the tilt only when all three hold; callers pass true for the axes they do not
		// check.
		if((conditionOne) && (conditionTwo) && (conditionThree)){//RETURNED TO MIDDLE
			setMovementListenerToNothing();
		}
	}
	/**
	 * Sends A then S and returns to state 0; the baseline is kept, so the next reading can start a
	 * new tilt without a new touch.
	 */
	private void setMovementListenerToNothing(){
		sendMessage("A");
		sendMessage("S");	
		listenFor = 0;
	}
	@Override
	public synchronized void onResume() {
		super.onResume();
		if(D)Log.e(TAG, "+ ON RESUME +");
		// Lists every sensor to the log on each resume, whatever D is.
		for(Sensor sens: sManager.getSensorList(Sensor.TYPE_ALL)){
			Log.e("sensor", sens.getName()+" "+sens.getType());
		}
		// Registered here and unregistered in onPause, so readings arrive only between the two.
		sManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		sManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
	}
	/////*****************************BLUETOOTH STUFF*****************************/////////////////////
		@Override
	    public void onStart() {
	        super.onStart();
	        if(D) Log.e(TAG, "++ ON START ++");
	            setupConnection();
	    }
		private void setupConnection() {
	        Log.d(TAG, "setupConnection()");
	        // The connection object belongs to the application and is shared; changeHandler is
	        // given mHandler, which decodes state, read, write and toast messages by their what
	        // code.
	        mConnectionService = ((BTConnectionTriggerApplication)getApplication()).getBtConnection();
	        mConnectionService.changeHandler(mHandler);
	        // Sent once per start, right after the handler is set.
	        sendMessage("%");
		}
	    /**
	     * Sends a message.
	     * @param message  A string of text to send.
	     */
	    private void sendMessage(String message) {
	        // Check that we're actually connected (state 3) before trying anything
	        if (mConnectionService.getState() != 3) {
	            // Each call made while not connected shows its own toast and drops its text, so a
	            // tilt sending two letters shows two toasts while listenFor still changes.
	            Toast.makeText(this, getResources().getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
	            return;
	        }
	        // Check that there's actually something to send
	        if (message.length() > 0) {
	            mConnectionService.write(message);
	        }
	    }

	    @Override
	    public void onPause() {
	    	super.onPause();
	    	// Pausing turns hands-free mode back on and clears the touch, so tilt stops driving
	    	// commands until the next touch; a tilt command in progress is stopped, and the
	    	// sensors rest until onResume.
	    	finger_on = true;
	    	finger.setBackgroundResource(R.drawable.finger_on);
			touched = false;
			if(listenFor != 0) setMovementListenerToNothing();
			sManager.unregisterListener(this);
	    }
	  
}

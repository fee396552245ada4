package com.welnorio.airridebt;

import android.app.Activity;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen that drives the air ride by tilting the phone while touching the layout. Tilt changes are
 * sent as single-letter commands over the shared Bluetooth connection, and incoming pressure
 * frames update the wheel, tank and compressor views.
 */
public class OneDimGyroActivity extends Activity implements SensorEventListener {
	
	//a flag for android debug logging
	private static final boolean D = true;

	//constants' names in order to avoid shift from number to number in code
	public static final String TAG = "AirRideBT";
	private static final int ALL_DOWN = 1;
	private static final int ALL_UP = 2;

	//the constants of Y0 thresholds for different states in order to avoid shift from number to number in code
	private static final int DELTA_Y_THRESHOLD = 15;
	
	//the connection service of bt
	private ConnectionService mConnectionService = null;
	
	//some instance variables for calculations
	Rect finger_rect = null;
	boolean finger_on = true;
	
	//this handler handles the messages of the BT connection
	//it analyses the messages read from the socket
	private final Handler mHandler = new Handler() {
		
		String[] values;
		BTConnectionTriggerApplication application;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			
			// The state codes used here are 3 connected, 2 connecting and 0 not connected.
			// sendMessage relies on the same value 3.
			case 1: // state change
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case 3:
					if (D)
						Log.e(TAG, "connected");
					break;
				case 2:
					if (D)
						Log.e(TAG, "connecting");
					break;
				case 0:
					if (D)
						Log.e(TAG, "not connected");
					break;
				}
				break;

			case 3: // written message
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				Log.e("Me:  ", writeMessage);
				break;

			case 2: // read message
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				
				application = (BTConnectionTriggerApplication) getApplication();
				
				
				//here we analyze read message
				//it should match the pressures data format - all the four wheels and the tank
				if (readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")) {
					values = readMessage.split(";");
					//install the left front wheel pressure received
					LFPressure = Integer.valueOf(values[1]);
					lfpressureTV.setText(LFPressure + " PSI");
					
					//install the right front wheel pressure received
					RFPressure = Integer.valueOf(values[2]);
					rfpressureTV.setText(RFPressure + " PSI");
					
					//install the left rear wheel pressure received
					LRPressure = Integer.valueOf(values[3]);
					lrpressureTV.setText(LRPressure + " PSI");
					
					//install the right rear wheel pressure received
					RRPressure = Integer.valueOf(values[4]);
					rrpressureTV.setText(RRPressure + " PSI");
					
					//install the reservoir pressure received
					tankPressure = Integer.valueOf(values[5]);
					tankpressureTV.setText(tankPressure + " PSI");

					
					//here we calculate the average rear wheels pressure out of the two rear wheels values
					rearWheelsPressure = (LRPressure + RRPressure) / 2;
					//we get and update the proper cached bitmap of rear wheels according to rearWheelsPressure
					rearWheels.setImageBitmap(application.getRearBitmap(rearWheelsPressure));

					//here we calculate the average front wheels pressure out of the two wheels values
					frontWheelsPressure = (LFPressure + RFPressure) / 2;
					//we get and update the proper cached bitmap of front wheels according to frontWheelsPressure
					frontWheels.setImageBitmap(application.getFrontBitmap(frontWheelsPressure));
					
					//we get and update the proper cached bitmap of reservoir
					tank.setImageBitmap(application.getTankBitmap(tankPressure));
					
					
					//checking if right front wheel pressure is okay compared to stored value
					if (RFPressure < frontAxisPressureMin
							|| RFPressure > frontAxisPressureMax)
						rfpressureTV.setTextColor(TooHighPressureColor);
					else
						rfpressureTV.setTextColor(OkPressureColor);
					
					//checking if left front wheel pressure is okay compared to stored value
					if (LFPressure < frontAxisPressureMin
							|| LFPressure > frontAxisPressureMax)
						lfpressureTV.setTextColor(TooHighPressureColor);
					else
						lfpressureTV.setTextColor(OkPressureColor);
					
					//checking if right rear wheel pressure is okay compared to stored value
					if (RRPressure < rearAxisPressureMin
							|| RRPressure > rearAxisPressureMax)
						rrpressureTV.setTextColor(TooHighPressureColor);
					else
						rrpressureTV.setTextColor(OkPressureColor);
					
					//checking if left rear wheel pressure is okay compared to stored value
					if (LRPressure < rearAxisPressureMin
							|| LRPressure > rearAxisPressureMax)
						lrpressureTV.setTextColor(TooHighPressureColor);
					else
						lrpressureTV.setTextColor(OkPressureColor);

					//checking if reservoir pressure is okay compared to stored value
					if (tankPressure < minTankPressure
							|| tankPressure > maxTankPressure)
						tankpressureTV.setTextColor(TooHighPressureColor);
					else
						tankpressureTV.setTextColor(OkPressureColor);

				}
				
				//here we analyze the compressor status
				else if(readMessage.matches("^n;T\\d;m")){
					values = readMessage.split(";");
					switch(Integer.valueOf(values[1].replace("T", ""))){
					case 0:	compressor.setImageResource(R.drawable.compressor_on);  break;
					default: compressor.setImageResource(R.drawable.compressor_off); break;
					}
					
				}
				break;


			case 5: // toast
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	boolean remapCoordinates;
	private SensorManager sManager;
	float[] mGravity;
	float[] mGeomagnetic;
	Sensor accelerometer;
	Sensor magnetometer;
	SharedPreferences settings;
	RelativeLayout parent;
	ImageView compressor;
	ImageView finger;
	ImageView tank;
	ImageView frontWheels;
	ImageView rearWheels;
	TextView lfpressureTV;
	TextView rfpressureTV;
	TextView lrpressureTV;
	TextView rrpressureTV;
	TextView tankpressureTV;
	TextView frontWheelspressureTV;
	TextView rearWheelspressureTV;
	int frontWheelsPressure;
	int rearWheelsPressure;
	int tankWidth;
	int tankHeight;
	int wheelsWidth;
	int wheelsHeight;
	volatile int LFPressure;
	volatile int RFPressure;
	volatile int LRPressure;
	volatile int RRPressure;
	int maxTankPressure;
	int frontAxisPressureMin;
	int frontAxisPressureMax;
	int rearAxisPressureMin;
	int rearAxisPressureMax;
	volatile int tankPressure;
	int minTankPressure;
	int tankMaxPressure;
	int TooHighPressureColor;
	int OkPressureColor;
	
	int maxPressure;
	int Y0;
	int deltaY;
	boolean touched;
	int orientation;
	
	volatile int listenFor;
	
	boolean listenForY0;
	
	volatile int targetPressure;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onedim);
		
		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		lfpressureTV = (TextView) findViewById(R.id.lfpressureTV);
		rfpressureTV = (TextView) findViewById(R.id.rfpressureTV);
		lrpressureTV = (TextView) findViewById(R.id.lrpressureTV);
		rrpressureTV = (TextView) findViewById(R.id.rrpressureTV);
		tankpressureTV = (TextView) findViewById(R.id.tankpressureTV);
		tank = (ImageView) findViewById(R.id.tank);
		frontWheels = (ImageView) findViewById(R.id.frontWheels);
		rearWheels = (ImageView) findViewById(R.id.rearWheels);

		orientation = getResources().getConfiguration().orientation;

		// Defaults apply until thresholds have been saved in the shared "AirRideBT" preferences.
		minTankPressure = settings.getInt("minTankPressure", 120);
		maxTankPressure = settings.getInt("maxTankPressure", 150);
		frontAxisPressureMin = settings.getInt("frontAxisPressureMin", 0);
		frontAxisPressureMax = settings.getInt("frontAxisPressureMax", 200);
		rearAxisPressureMin = settings.getInt("rearAxisPressureMin", 0);
		rearAxisPressureMax = settings.getInt("rearAxisPressureMax", 200);

		TooHighPressureColor = getResources().getColor(R.color.tooHighPressure);
		OkPressureColor = getResources().getColor(R.color.okPressure);

		compressor = (ImageView) findViewById(R.id.compressor);
		finger = (ImageView) findViewById(R.id.finger);

		parent = (RelativeLayout) findViewById(R.id.parent);
		
		parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The finger bounds are captured lazily on the first touch, after layout, because
				// before layout getLeft and getWidth are still 0.
				if (finger_rect == null) {
					finger_rect = new Rect();
					finger_rect.set(finger.getLeft(), finger.getTop(),
							finger.getLeft() + finger.getWidth(),
							finger.getTop() + finger.getHeight());

				}

				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) {
					listenForY0 = true;
					touched = true;

					// Touching the finger icon toggles latch mode. A touch elsewhere only starts a
					// new tilt reference.
					if (finger_rect.contains((int) event.getX(),
							(int) event.getY())) {
						if (finger_on) {
							finger.setBackgroundResource(R.drawable.finger_off);
							finger_on = false;
						} else {
							finger.setBackgroundResource(R.drawable.finger_on);
							finger_on = true;
						}
					}
				}

				// Lifting the finger always sends "A" and "S" and resets the state, even when
				// latch mode is still on.
				if (action == MotionEvent.ACTION_UP) {
					touched = false;
					sendMessage("A");
					sendMessage("S");
					listenFor = 0;

				}

				return true;
			}

		});
		Y0 = 0;
		sManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		measureViews();
	}
	

	private void setMovementListenerToNothing(){
		sendMessage("A");
		sendMessage("S");
		listenFor = 0;
	}

	/**
	 * A stop is sent before leaving, so a tilt command in progress does not keep running after the
	 * screen closes.
	 */
	public void onBackPressed() {
		touched = false;
		setMovementListenerToNothing();
		finish();
		return;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            mGravity = event.values.clone();

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = event.values.clone();
        
        // Both sensors must have reported since the last computation before a rotation matrix can
        // be built.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            float[] outR = new float[9];
 
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);
            WindowManager wm = (WindowManager) getApplicationContext()
                    .getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int disprot = display.getRotation();
            // At ROTATION_90 the device matrix is used as it is. Every other rotation gets the
            // axes remapped so that pitch keeps the same meaning.
            if (disprot == Surface.ROTATION_90) {
                outR = R;
            } else {
                SensorManager.remapCoordinateSystem(R,
                        SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_Z, outR);
            }
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(outR, orientation);

                float[] position = new float[3];

                position[0] = (float) (orientation[0] * 180 / Math.PI);
                position[1] = (float) (orientation[1] * 180 / Math.PI);
                position[2] = (float) (orientation[2] * 180 / Math.PI);

                // The two readings are cleared so each orientation is computed from a fresh
                // accelerometer and magnetometer pair.
                mGravity = null;
                mGeomagnetic = null;

                // Orientation is only acted on while a finger is down or the finger toggle is off.
                // This lets the toggle keep control going without holding the screen.
                if (touched || !finger_on) {

                    // Azimuth is moved from -180..180 into 0..360 (for example, -30 becomes 330).
                    // Only pitch is used below.
                    if (position[0] < 0) {
                        position[0] = 360 + position[0];
                    }
                    
                    // The pitch at the moment of touching becomes the zero reference, so only tilt
                    // relative to that hand position counts. Without this, a phone held at an
                    // angle would fire a command at once.
                    if (listenForY0) {
						listenForY0 = false;
						Y0 = (int) position[1];
					}
                    
                    // deltaY is positive when pitch has dropped below the reference. For example,
                    // Y0 = 10 and a pitch of -7 give 17, which passes the threshold of 15 and
                    // sends "W".
                    deltaY = (int) (Y0 - position[1]);
                    
                    // listenFor is a small state machine: 0 waits for a tilt past the threshold,
                    // ALL_DOWN and ALL_UP wait for the tilt to come back. The only way back to 0
                    // is setMovementListenerToNothing or the touch-up path, both of which send "A"
                    // then "S".
                    switch(listenFor){
                    case 0: //main state - listen for orientation y
                    	// Both checks run one after the other. With a threshold of 15 at most one
                    	// of them can be true, so only one command is sent per event.
                    	if(deltaY < -DELTA_Y_THRESHOLD){
                    		sendMessage("E");
                    		listenFor = ALL_DOWN;
                    	}
                    	if(deltaY > DELTA_Y_THRESHOLD){
                    		sendMessage("W");
                    		listenFor = ALL_UP;
                    	}
                    	break;
                    case ALL_DOWN: //we listen for y0 back to normal - sign we have to stop downing
                    	// Stopping happens once the tilt returns inside the threshold. The two
                    	// fixed true arguments mean only the tilt condition decides.
                    	checkOrientationConditions(deltaY > -DELTA_Y_THRESHOLD, true, true);
                    	break;
                    case ALL_UP: //we listen for y0 back to normal - sign we have to stop upping
                    	checkOrientationConditions(deltaY < DELTA_Y_THRESHOLD, true, true);
                    }



                }
                
            }
        }

    }
    
    /**
     * This runs setMovementListenerToNothing only when all three flags are true.
     */
    private void checkOrientationConditions(boolean DeltaYOkCondition, boolean TouchedCondition, boolean FingerOffCondition){
    	if (
    			(DeltaYOkCondition == true)
    			&&
    			(TouchedCondition == true)
    			&&
    			(FingerOffCondition == true)
    			)
			setMovementListenerToNothing();
    }

	/**
	 * Sizes are read on the first global layout, because before that they are 0. The listener then
	 * removes itself so it runs only once.
	 */
	public void measureViews() {
		ViewTreeObserver vto = tank.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tankHeight = tank.getHeight();
				tankWidth = tank.getWidth();
                wheelsHeight = frontWheels.getHeight();
                wheelsWidth = frontWheels.getWidth();
				ViewTreeObserver obs = tank.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});
	}



	@Override
	public synchronized void onResume() {
		super.onResume();

		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// register this class as a listener for the accelerometer and magnetometer sensors
        sManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        sManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);

	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		setupConnection();
	}

	/**
	 * The activity takes over the application's shared connection by pointing its messages at this
	 * handler, then sends "%".
	 */
	private void setupConnection() {
		Log.d(TAG, "setupConnection()");

		// Initialize ConnectionService
		mConnectionService = ((BTConnectionTriggerApplication) getApplication()).getBtConnection();
		mConnectionService.changeHandler(mHandler);

		sendMessage("%");

	}

	/**
	 * Sends a message.
	 * 
	 * @param message
	 *            A string of text to send.
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mConnectionService.getState() != 3) {
			Toast.makeText(this, getString(R.string.connection_notConnected),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Tell the ConnectionService to write
			mConnectionService.write(message);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pausing resets touch and latch state, so tilt control is off when the screen comes back.
		finger_on = true;
		finger.setBackgroundResource(R.drawable.finger_on);
		touched = false;
		// A raise or lower in progress is stopped, and the sensors rest until onResume.
		if (listenFor != 0) setMovementListenerToNothing();
		sManager.unregisterListener(this);
	}

}

/*
 * Turns the phone's tilt into air-suspension commands, and shows the pressures that come back over
 * a Bluetooth connection. A touch on the layout, or turning the finger image off, arms tilt
 * tracking. The first orientation computed after a touch-down becomes the baseline, and later
 * readings are compared with it. A tilt past the thresholds sends a pair of letter commands and
 * records the active movement in listenFor. Levelling back, lifting the finger, pausing or leaving
 * sends "A" and "S" and resets listenFor to 0. The shared connection service delivers incoming
 * lines to mHandler, which parses pressure and compressor lines into the text and image views.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The lifecycle sets things up in order: onCreate builds the views and finds the sensors, onStart
 * attaches the connection, and onResume starts the sensor events.
 */
public class TwoDimGyroActivity extends Activity implements SensorEventListener {
	
	public static final String TAG = "AirRideBT";
	/**
	 * Gates only the verbose state-change log in mHandler.
	 */
	private static final boolean D = true;

	ImageView finger;
	int OkPressureColor, TooHighPressureColor;
	Rect finger_rect  = null;
	/**
	 * While finger_on is true, tilt counts only while touched, that is between ACTION_DOWN and
	 * ACTION_UP. Tapping the finger image sets it false, and then tilt counts without touching.
	 */
	boolean finger_on = true, touched;
	boolean toShow = true;
	
	/**
	 * Baseline in whole degrees: X0 from roll, Y0 from pitch, Z0 from azimuth.
	 */
	int X0, Y0, Z0;
	int deltaX,deltaY, deltaZ;
	/**
	 * Limits in degrees on the differences from the baseline.
	 */
	private static final int DELTA_X_THRESHOLD = 10, DELTA_Y_THRESHOLD = 15,  DELTA_Z_THRESHOLD = 25;  
	
	RelativeLayout parent;
	ImageView compressor, tank, frontWheels, rearWheels;
	int maxTankPressure, minTankPressure;
	int frontAxisPressureMin ,frontAxisPressureMax, rearAxisPressureMax, rearAxisPressureMin;
	int leftWheelsPressure, rightWheelsPressure, frontWheelsPressure, rearWheelsPressure;
	Sensor accelerometer, magnetometer;
	/**
	 * Latest raw readings. Both must be non-null before an orientation is computed, and both are
	 * cleared after each successful computation.
	 */
	float[] mGravity;
    float[] mGeomagnetic;
    ProgressDialog pg;
    int systemType;
    
    private SensorManager sManager;
		    
	/**
	 * Set on every touch-down, so the next computed orientation is taken as the new baseline.
	 */
	boolean  listenForY0;
	
	// movement states stored in listenFor
	private static final int FRONT_DOWN_REAR_UP = 3, REAR_DOWN_FRONT_UP = 4, LEFT_DOWN_RIGHT_UP = 2, RIGHT_DOWN_LEFT_UP = 1;  

	/**
	 * Last parsed pressures, written by mHandler on the main thread.
	 */
	volatile int LFPressure, RFPressure, LRPressure, RRPressure, tankPressure;
	
	TextView lfpressureTV, rfpressureTV, lrpressureTV,rrpressureTV, tankpressureTV;
	ImageView leftWheels,rightWheels;
	
	/**
	 * 0 means idle and waiting for a tilt. A nonzero value is one of the movement constants and
	 * means its command pair has been sent and the code waits for the tilt to return.
	 */
	volatile int listenFor; // what changes of movement we listen for
	volatile int targetPressure;
	int maxPressure;


	/**
	 * Preferences file named by TAG.
	 */
	SharedPreferences settings;
	
	/**
	 * Assigned in setupConnection during onStart. sendMessage dereferences it.
	 */
	private ConnectionService mConnectionService = null;

	/**
	 * Filled once by the layout listener in measureViews, and zero until the first layout.
	 */
	int tankHeight, tankWidth, wheelsHeight ,wheelsWidth, wheelsLeftHeight;
	private StringBuffer mOutStringBuffer;

	int tankMaxPressure;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.twodim);
		settings = getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// When a key is absent these defaults apply: systemType 3, tank range 120–150, and 0–200
		// for each axle.
		systemType = settings.getInt("systemType", 3);
		
		lfpressureTV=(TextView) findViewById(R.id.lfpressureTV);
		rfpressureTV=(TextView) findViewById(R.id.rfpressureTV);
		lrpressureTV=(TextView) findViewById(R.id.lrpressureTV);
		rrpressureTV=(TextView) findViewById(R.id.rrpressureTV);
		tankpressureTV=(TextView) findViewById(R.id.tankpressureTV);
		
		tank = (ImageView) findViewById(R.id.tank);
		frontWheels = (ImageView) findViewById(R.id.frontWheels);
		rearWheels = (ImageView) findViewById(R.id.rearWheels);
		leftWheels =(ImageView) findViewById(R.id.leftWheels);
		rightWheels = (ImageView) findViewById(R.id.rightWheels);
	
		minTankPressure = settings.getInt("minTankPressure", 120);
		maxTankPressure = settings.getInt("maxTankPressure", 150);
		
		frontAxisPressureMin = settings.getInt("frontAxisPressureMin", 0);
    	frontAxisPressureMax = settings.getInt("frontAxisPressureMax", 200);
    	rearAxisPressureMin = settings.getInt("rearAxisPressureMin", 0);
    	rearAxisPressureMax = settings.getInt("rearAxisPressureMax", 200);    	

    	TooHighPressureColor = getResources().getColor(R.color.tooHighPressure);
    	OkPressureColor = getResources().getColor(R.color.okPressure);
    	
    	compressor = (ImageView) findViewById(R.id.compressor);
    	
    	// Views have no size yet in onCreate, so measuring is deferred to a layout callback.
    	measureViews();
    	
		finger = (ImageView) findViewById(R.id.finger);
		parent = (RelativeLayout) findViewById(R.id.parent);

		parent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, final MotionEvent event)
			{
				// The finger image's bounds are known only after layout, so the Rect is built on
				// the first touch. It is never rebuilt.
				if (finger_rect == null)
				{
					finger_rect = new Rect();
					finger_rect.set(finger.getLeft(), finger.getTop(), finger.getLeft() + finger.getWidth(), finger.getTop() + finger.getHeight());
				}

				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_DOWN)
				{
					// Each press re-arms baseline capture, so tilt is always measured from the
					// position at touch-down.
					listenForY0 = true;
					touched = true;
					
					// A press inside the finger image flips between touch-only mode and free mode,
					// and still arms the baseline.
					if (finger_rect.contains((int) event.getX(), (int) event.getY()))
					{
						if (finger_on)
						{
							finger.setBackgroundResource(R.drawable.finger_off);
							finger_on = false;
						}
						else
						{
							finger.setBackgroundResource(R.drawable.finger_on);
							finger_on = true;
						}						
					}
				}
							
				// Lifting the finger stops any movement and returns to idle in either mode.
				if (action == MotionEvent.ACTION_UP)
				{
					touched = false;
					sendMessage("A");
					sendMessage("S");
					
					listenFor = 0;
				}
				return true;
			}
		});		

		// Zero baseline until the first touch-down captures real angles.
		Y0 = 0; X0 = 0;
		
		sManager = (SensorManager)this.getSystemService(SENSOR_SERVICE);
		accelerometer = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

	}
	
	/**
	 * Sends the stop pair and returns to idle. It is used when a tilt is levelled back, on back
	 * press and on pause.
	 */
	private void setMovementListenerToNothing()
	{
		sendMessage("A");
		sendMessage("S");
		
		listenFor = 0;
	}
	
	
	public void onBackPressed() {
	   touched = false;
	   setMovementListenerToNothing();
	   this.finish();
	}

	public void onAccuracyChanged(Sensor sensor, int arg1) {
	}

	/**
	 * Needs a fresh reading from both sensors before it derives one orientation. It then runs the
	 * tilt state machine on it.
	 */
	public void onSensorChanged(SensorEvent event) {
    
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			 // Copied so the stored reading stays fixed while the other sensor's reading arrives.
			 mGravity = event.values.clone();
		}
		
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			 mGeomagnetic = event.values.clone();
		}
		
		if (mGravity != null && mGeomagnetic != null) {
			 float[] R = new float[9];
			 float[] I = new float[9];
			
			 float[] outR = new float[9];
			 // Returns false when the readings can't give a matrix. The readings are then kept,
			 // and the next event retries.
			 boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
			 Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).
			    getDefaultDisplay();
			 
			 // At a 90-degree display rotation the matrix is used as is. Otherwise the axes are
			 // remapped before the angles are taken.
			 if(display.getRotation()==Surface.ROTATION_90){
				 outR=R;
			 }else{			 
				 int axisX = SensorManager.AXIS_MINUS_Y;
			     int axisY = SensorManager.AXIS_Z;
			     // device -Y axis is used as X, device Z as Y
			     SensorManager.remapCoordinateSystem(R,axisX,axisY, outR);
			 }
			 
			
			 
			 if (success) {
			  float[] orientation = new float[3];
			  SensorManager.getOrientation(outR, orientation);
			  
			  // Radians to degrees: [0] is azimuth, [1] is pitch and [2] is roll. For example,
			  // 0.5236 rad gives 30.
			  float[] degrees = new float[] {(float) ((orientation[0]*180)/Math.PI),
					  (float) ((orientation[1]*180)/Math.PI),
					  (float) ((orientation[2]*180)/Math.PI)
			  };
			  
			  // Cleared so the next orientation waits for new readings from both sensors.
			  mGravity = null;
			  mGeomagnetic = null;
			  
			  //listen only when touched or when finger_off
			  
			  if(!touched && finger_on){
				  return;
			  }

			 // Moves azimuth into 0..360, so -30 becomes 330 and compares consistently with Z0.
			 if( degrees[0]<0) degrees[0] = 360+degrees[0];
			 
			 if (listenForY0)
			 {
			 	listenForY0 = false;
			 	Y0 = (int) degrees[1];
			 	X0 = (int) degrees[2];
			 	Z0 = (int) degrees[0];
			 }
			
			  // The casts truncate toward zero. With X0=5 and a roll of -8.4, deltaX=(int)13.4=13.
			  deltaX = (int) (X0 - degrees[2]);
			  deltaY = (int) (Y0 - degrees[1]);
			  // With Z0=350 and a heading of 5, deltaZ is 345, and the wrap below turns it into
			  // -15.
			  deltaZ = (int) (Z0 - degrees[0]);
			  // The heading wraps at 0/360, so a difference past half a turn is taken the short way.
			  if (deltaZ > 180) deltaZ -= 360;
			  if (deltaZ < -180) deltaZ += 360;
			  			   	  
			   // The idle state starts at most one movement per reading. Each other state only
			   // waits for its own axis to come back inside the limit.
			   switch (listenFor)
			   {
				   case 0:
			   			if(systemType!=2){ // sideways tilts are not handled for systemType 2
			   			
			   				if ( deltaX < -DELTA_X_THRESHOLD && Math.abs(deltaY) < DELTA_Y_THRESHOLD && deltaZ < DELTA_Z_THRESHOLD)
			   				{
			   					sendMessage("Z");
			   					sendMessage("I");
			   					listenFor = RIGHT_DOWN_LEFT_UP;
			   				} 
			   				if ( deltaX > DELTA_X_THRESHOLD && Math.abs(deltaY) < DELTA_Y_THRESHOLD && deltaZ < DELTA_Z_THRESHOLD) 
			   				{
			   					sendMessage("O");
			   					sendMessage("P");
			   					listenFor = LEFT_DOWN_RIGHT_UP;
			   				} 
			   			}
			   			// These branches exclude the sideways ones by deltaX: sideways needs
			   			// |deltaX| above 10, front/rear needs it below 10. A deltaX of exactly ±10
			   			// starts nothing.
			   			if (Math.abs(deltaX) < DELTA_X_THRESHOLD && deltaY < -DELTA_Y_THRESHOLD && Math.abs(deltaZ) < DELTA_Z_THRESHOLD)
			   			{
			   				sendMessage("T");
			   				sendMessage("Y");
			   				listenFor = FRONT_DOWN_REAR_UP;
			   			} 
			   			if (Math.abs(deltaX) < DELTA_X_THRESHOLD  && deltaY > DELTA_Y_THRESHOLD && Math.abs(deltaZ) < DELTA_Z_THRESHOLD)
			   			{
			   				sendMessage("U");
			   				sendMessage("R");
			   				listenFor = REAR_DOWN_FRONT_UP;
			   			} 
			   			break;
			   		// Only the axis of the active movement is checked, and the others pass true.
			   		// For example, deltaY rising from -20 to -14 is above -15, so the stop pair is
			   		// sent.
			   		case FRONT_DOWN_REAR_UP:
			 			checkOrientationConditions(true, deltaY > -DELTA_Y_THRESHOLD, true);
				   		break;
			   		case REAR_DOWN_FRONT_UP:
				   		checkOrientationConditions(true, deltaY < DELTA_Y_THRESHOLD, true);
				   		break;
				   	case LEFT_DOWN_RIGHT_UP:
				   		checkOrientationConditions(deltaX < DELTA_X_THRESHOLD, true, true);
				   		break;
				   	case RIGHT_DOWN_LEFT_UP:
				   		checkOrientationConditions(deltaX > -DELTA_X_THRESHOLD, true, true);
				   		break;
			   }
			  			   
			 }
		}
			
	}
	
	/**
	 * Sends the stop pair only when all three conditions hold. Callers pass true for the axes they
	 * don't check.
	 */
	private void checkOrientationConditions(boolean firstCondition, boolean secondCondition, boolean thirdCondition){
		//set to starting position
		if (firstCondition && secondCondition && thirdCondition){
			setMovementListenerToNothing();
		}
	}
	

	/**
	 * Registers a one-shot layout callback that records the tank and wheel view sizes once layout
	 * has given them values.
	 */
	public void measureViews(){
		    ViewTreeObserver vto = tank.getViewTreeObserver(); 
		    
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @SuppressWarnings("deprecation")
				@Override 
		        public void onGlobalLayout() { 
		            tankHeight = tank.getHeight(); 
		            tankWidth = tank.getWidth();
	           		            
		            wheelsHeight = frontWheels.getHeight();
		            wheelsWidth = frontWheels.getWidth();
		            
		            wheelsLeftHeight = leftWheels.getHeight();
		            
		            ViewTreeObserver obs = tank.getViewTreeObserver();

		            // Removing the listener here makes the callback run only once.
		            obs.removeGlobalOnLayoutListener(this); 

		        } 
		    });
		} 

	
	/*
	Handler for updating GUI with content from the service.
	
	*/
	private final Handler mHandler = new Handler() {
		String readMessage;
		String[] values;

		BTConnectionTriggerApplication application;
		
        // msg.what selects the kind: 1 state change, 2 received bytes, 3 sent bytes, 5 toast.
        // Other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The connection states 0–3 are only logged, and nothing in the UI changes.
                case 1: // state change
                    if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1) {
                    case 0:
                        Log.e(TAG, "not connected");
                        break;
                    case 1:
                        Log.e("boolean", ""+toShow);
                        break;
                    case 2:
                        Log.e(TAG, "connecting");
                        break;
                    case 3:
                        Log.e(TAG, "connected");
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

                    // Only the first arg1 bytes of the buffer hold this read.
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    readMessage = new String(readBuf, 0, msg.arg1);
                    
                    application = (BTConnectionTriggerApplication) getApplication();
                    
                    // A line such as "n;80;82;90;88;140;m" gives LF 80, RF 82, LR 90, RR 88 and
                    // tank 140. Values are split on ';' after the pattern check.
                    if (readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")) {

                    	values = readMessage.split(";");
                    	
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

                    	// The sum is an int, so Math.round changes nothing and the division
                    	// truncates: 90+87=177 gives 88.
                    	rearWheelsPressure = Math.round(LRPressure+RRPressure)/2;
                    	rearWheels.setImageBitmap(application.getRearBitmap(rearWheelsPressure));

                    	frontWheelsPressure = Math.round(LFPressure+RFPressure)/2;
                    	frontWheels.setImageBitmap(application.getFrontBitmap(frontWheelsPressure));
                    
                    	leftWheelsPressure =  Math.round(LFPressure+LRPressure)/2;
                    	// The left and right views take their images from the front bitmap scale.
                    	leftWheels.setImageBitmap(application.getFrontBitmap(leftWheelsPressure));
                    	
                    	rightWheelsPressure =  Math.round(RFPressure+RRPressure)/2;
                    	rightWheels.setImageBitmap(application.getFrontBitmap(rightWheelsPressure));
                    	
                    	tank.setImageBitmap(application.getTankBitmap(tankPressure));
                    	
                    	// Bounds are inclusive. A value outside the range on either side gets
                    	// TooHighPressureColor.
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
                    	
                    	// Leaves the switch, so a pressure line is never also checked as a
                    	// compressor line.
                    	break;
                    }
                    
                    // "n;T0;m" shows the compressor as on, and any other single digit shows it
                    // off.
                    if(readMessage.matches("^n;T\\d;m")){
                    	values = readMessage.split(";");
                    	
                    	int isRun = Integer.valueOf(values[1].replace("T", ""));
                    	if(isRun == 0){
                    		compressor.setImageResource(R.drawable.compressor_on);
                    	}else{
                    		compressor.setImageResource(R.drawable.compressor_off);
                    	}
                    }
                    
                    break;
                // The text comes from the "toast" key of the message data.
                case 5: // toast
                    Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
                    Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    };
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		
		Log.e(TAG, "+ ON RESUME +");
		
		// Both sensors run at the fastest rate until onPause unregisters them.
		sManager.registerListener(this, accelerometer,SensorManager.SENSOR_DELAY_FASTEST);
		sManager.registerListener(this, magnetometer,SensorManager.SENSOR_DELAY_FASTEST);

	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		Log.e(TAG, "++ ON START ++");
		
        // The connection is re-attached on every start, so messages reach this activity again
        // after it returns.
        setupConnection();
	}
    
    private void setupConnection() {
        Log.d(TAG, "setupConnection()");

        mConnectionService = ((BTConnectionTriggerApplication)getApplication()).getBtConnection();
        // Routes the shared service's messages to this activity's handler.
        mConnectionService.changeHandler(mHandler);
        
        // Sent once on attach. Like every command, it is dropped with a toast if the service is
        // not connected.
        sendMessage("%");
    }

   /**
    * Nothing is queued: while the state is not 3 each command is lost and a toast is shown. An
    * empty string sends nothing.
    */
   private void sendMessage(String message) {
        // Check that we're actually connected (state 3) before trying anything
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

	@Override
	public void onPause() {
		super.onPause();
		
		// Returns to touch-only mode, so tilt isn't acted on after resuming until the next touch.
		finger_on = true;
		finger.setBackgroundResource(R.drawable.finger_on);
		touched = false;
		// A tilt command in progress is stopped, and the sensors rest until onResume.
		if (listenFor != 0) setMovementListenerToNothing();
		sManager.unregisterListener(this);
	}

	
}

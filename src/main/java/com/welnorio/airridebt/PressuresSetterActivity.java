/*
 * Shows live air-suspension pressures received over a Bluetooth link and lets the user send one of
 * four stored front/rear pressure presets. onCreate reads presets and limits from the "AirRideBT"
 * preferences and attaches one shared touch listener to all four preset buttons. onStart gets the
 * connection from the Application, points its callbacks at mHandler and sends "%". mHandler parses
 * incoming "n;...;m" lines to update the pressure labels, their colors, the images and the
 * compressor icon. The touch listener and mHandler share the buttons' pressed state, and each
 * write goes through sendMessage, which first checks the connection state.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public class PressuresSetterActivity extends Activity {
    private static final boolean D = true;
    public static final String TAG = "AirRideBT";
    /**
     * listened is not read by any code here; senderOn and senderThread are only used by
     * wakeThread.
     */
    boolean listened = false;
    boolean senderOn = false;
    Thread senderThread;
    /**
     * Member object for the connection service
     */
    private ConnectionService mConnectionService = null;
    /**
     * Counts "n;<digit>=;m" replies received; when it reaches four, all preset buttons are
     * released and it returns to zero.
     */
    int count = 0;
    /**
     * 0 means no preset is active; 1 to 4 is the button whose "C" command was last sent by a long
     * press.
     */
    int setID = 0;
	/**
	 * Preset pressures, front and rear per preset, loaded in onCreate with 0 as the default.
	 */
	int slowNLowFront;
	int slowNLowRear;
	int dailyRideFront;
	int dailyRideRear;
	int crossCountryFront;
	int crossCountryRear;
	int individualFront;
	int individualRear;
	
	/**
	 * Inclusive limits used to color each reading green or red in mHandler.
	 */
	int frontAxisPressureMax;
	int frontAxisPressureMin;
	int rearAxisPressureMax;
	int rearAxisPressureMin;
	int maxTankPressure;
	int minTankPressure;
    int systemType;
    int moduleType;
    /**
     * Assigned in onCreate and not read by any code here.
     */
    int maxWheelPressure;
	
	ImageView compressor;
	TextView czas;
	
	TextView step;

    Button firstSet;
    Button secondSet;
    Button thirdSet;
    Button fourthSet;
	
	ImageView tank;
	ImageView wheels;
	
	TextView lfpressureTV;
	TextView rfpressureTV;
	TextView lrpressureTV;
	TextView rrpressureTV;
	TextView tankpressureTV;
	TextView wheelspressureTV;
	
	SharedPreferences settings;
	
	Timer timer;
	
	int tankWidth;
	int tankHeight;
	int wheelsHeight;
	int wheelsWidth;

	
	String listaKomend;
	volatile int targetPressure;
	
	volatile int listenFor;
	
	volatile int LFPressure;
	volatile int RFPressure;
	volatile int LRPressure;
	volatile int RRPressure;
	volatile int tankPressure;
	volatile int wheelsPressure;
	int TooHighPressureColor;
	int OkPressureColor;
	
	Vibrator m_Vibrator;
	boolean disconnected = false;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pressures);
    	
		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);
		m_Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		slowNLowFront = settings.getInt("slowNLowFront", 0);
		slowNLowRear = settings.getInt("slowNLowRear", 0);
		dailyRideFront = settings.getInt("dailyRideFront", 0);
		dailyRideRear = settings.getInt("dailyRideRear", 0);
		crossCountryFront = settings.getInt("crossCountryFront", 0);
		crossCountryRear = settings.getInt("crossCountryRear", 0);
		individualFront = settings.getInt("individualFront", 0);
		individualRear = settings.getInt("individualRear", 0);

		lfpressureTV = (TextView) findViewById(R.id.lfpressureTV);
		rfpressureTV = (TextView) findViewById(R.id.rfpressureTV);
		lrpressureTV = (TextView) findViewById(R.id.lrpressureTV);
		rrpressureTV = (TextView) findViewById(R.id.rrpressureTV);
		tankpressureTV = (TextView) findViewById(R.id.tankpressureTV);
		wheelspressureTV = (TextView) findViewById(R.id.wheelspressureTV);
		
		tank = (ImageView) findViewById(R.id.tank);
		wheels = (ImageView) findViewById(R.id.wheels);
		
		minTankPressure = settings.getInt("minTankPressure", 120);
		maxTankPressure = settings.getInt("maxTankPressure", 150);
		frontAxisPressureMin = settings.getInt("frontAxisPressureMin", 0);
		frontAxisPressureMax = settings.getInt("frontAxisPressureMax", 200);
		rearAxisPressureMin = settings.getInt("rearAxisPressureMin", 0);
		rearAxisPressureMax = settings.getInt("rearAxisPressureMax", 200);
		
		TooHighPressureColor = getResources().getColor(R.color.tooHighPressure);
		OkPressureColor = getResources().getColor(R.color.okPressure);
		
		// Average of the two axle maxima with integer division, e.g. 200 and 165 give 182;
		// replaced below by the front maximum alone when systemType is 1.
		maxWheelPressure = (settings.getInt("frontAxisPressureMax", 200) + settings.getInt("rearAxisPressureMax", 200))/2;
	    compressor = (ImageView) findViewById(R.id.compressor);
	    systemType = settings.getInt("systemType", 3);
	    moduleType = settings.getInt("moduleType", 2);
		if(systemType == 1) {
			maxWheelPressure = settings.getInt("frontAxisPressureMax", 200); 
		}
	    firstSet = (Button) findViewById(R.id.firstSet);

	    secondSet = (Button) findViewById(R.id.secondSet);

	    thirdSet = (Button) findViewById(R.id.thirdSet);

	    fourthSet = (Button) findViewById(R.id.fourthSet);
	    
	    // With moduleType 1 all four preset buttons are disabled, so no "C" command can be sent
	    // from this screen.
	    if(moduleType==1) {
		    firstSet.setEnabled(false);
		    secondSet.setEnabled(false);
		    thirdSet.setEnabled(false);
		    fourthSet.setEnabled(false);
	    }
	    
    
	    // One listener serves all four buttons, so pressedTime holds the time of the latest
	    // ACTION_DOWN on any of them.
	    OnTouchListener setsOnTouchListener = new OnTouchListener() {
			long pressedTime = 0;
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				// Maps the touched button to preset 1 to 4; any other view leaves -1.
				int thisSetID = -1;
				switch (v.getId()) {
				case R.id.firstSet:
					thisSetID = 1;
					break;
				case R.id.secondSet:
					thisSetID = 2;
					break;
				case R.id.thirdSet:
					thisSetID = 3;
					break;
				case R.id.fourthSet:
					thisSetID = 4;
					break;
				default:
					break;
				}
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					pressedTime = System.currentTimeMillis();
					// Touching any button while a preset is active releases all buttons, vibrates,
					// sends "!" and clears setID before the new press is handled.
					if (setID != 0) {
						firstSet.setPressed(false);
						secondSet.setPressed(false);
						thirdSet.setPressed(false);
						fourthSet.setPressed(false);
						m_Vibrator.vibrate(100);
						sendMessage("!");
						setID = 0;
					}
					v.setPressed(true);
				}
				if (me.getAction() == MotionEvent.ACTION_UP) {
					long timeDelta = System.currentTimeMillis() - pressedTime;
					// A hold longer than one second is a long press, e.g. 1500 ms gives 1.5;
					// exactly 1000 ms counts as a click.
					if (timeDelta / 1000.0f > 1.0f) {
						// long press
						if (setID == 0 || setID != thisSetID) {
							firstSet.setPressed(false);
							secondSet.setPressed(false);
							thirdSet.setPressed(false);
							fourthSet.setPressed(false);
							setID = thisSetID;
							if(setID==1) {
								sendMessage("C "+slowNLowFront + " " + slowNLowRear);
							} else if(setID==2) {
								sendMessage("C "+dailyRideFront + " " + dailyRideRear);
							} else if(setID==3) {
								sendMessage("C "+crossCountryFront + " " + crossCountryRear);
							} else {
								sendMessage("C "+individualFront + " " + individualRear);
							}
							m_Vibrator.vibrate(100);
							v.setPressed(true);
						}
					} else {
						// click
						v.setPressed(false);
					}

				}
				// Consuming every event keeps the button's own touch handling from overriding the
				// pressed state set here.
				return true;
			}
		};

		firstSet.setOnTouchListener(setsOnTouchListener);
		secondSet.setOnTouchListener(setsOnTouchListener);
		thirdSet.setOnTouchListener(setsOnTouchListener);
		fourthSet.setOnTouchListener(setsOnTouchListener);
    }
    
    /**
     * Registers a one-shot layout listener that stores the tank and wheel image sizes after layout
     * and then removes itself; until then the four sizes stay 0.
     */
    public void measureViews () {
	    ViewTreeObserver vto = tank.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @Override 
	        public void onGlobalLayout() { 
	        	tankHeight = tank.getHeight(); 
	        	tankWidth = tank.getWidth();
	        	wheelsHeight = wheels.getHeight(); 
	        	wheelsWidth = wheels.getWidth();

	            ViewTreeObserver obs = tank.getViewTreeObserver(); 
	            obs.removeGlobalOnLayoutListener(this); 
	        } 
	    }); 
    }

	/**
	 * Sets senderOn, then starts senderThread if it has never run, otherwise interrupts it; a
	 * Thread may be started only once, so a second start would throw IllegalThreadStateException.
	 */
	public void wakeThread() {
		
		senderOn = true;
     	if (senderThread.getState() == Thread.State.NEW) 
      		senderThread.start(); 
      	else 
      		senderThread.interrupt();
	}
	
	
    @Override
    public void onStart() {
        super.onStart();
        if(D) Log.e(TAG, "++ ON START ++");

        // Runs on every onStart, so the service's callbacks are pointed at this activity again
        // each time it becomes visible.
        setupConnection();
    }
    
    
	 
	private void setupConnection() {
        Log.d(TAG, "setupConnection()");
        mConnectionService = ((BTConnectionTriggerApplication) getApplication()).getBtConnection();
        
    	// From here on the service reports state changes, reads, writes and toasts to mHandler
    	// below.
    	mConnectionService.changeHandler(mHandler);
        sendMessage("%");
         
    }
   
    
    /**
     * Sends a message.
     * @param message  A string of text to send.
     */
    private void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (mConnectionService.getState() != 3) {
            Toast.makeText(this, getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
            return;
        }
      // Empty messages are dropped without writing.
      if (message.length() > 0) {
        	mConnectionService.write(message);
	  
        }
    }

    // The Handler that gets information back from the ConnectionService
    private final Handler mHandler = new Handler() {
                
        BTConnectionTriggerApplication application;
        String [] values;
        
        @Override
        public void handleMessage(Message msg) {
            // what 1 is a state change, 3 echoes bytes written, 2 carries bytes read (arg1 = valid
            // length) and 5 shows a toast.
            switch (msg.what) {
            case 1:
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case 3:
                    if(D) Log.e(TAG, "connected");
                    break;
                case 2:
                    if(D) Log.e(TAG, "connecting");
                    break;
                case 0:
                    if(D) Log.e(TAG, "not connected");
                    
                    break;
                }
                break;
            case 3:
                byte[] writeBuf = (byte[]) msg.obj;
                // construct a string from the buffer
                String writeMessage = new String(writeBuf);
                if(D) Log.e("Me:  ", writeMessage);
                break;
            
            case 2:
                
                application = (BTConnectionTriggerApplication)getApplication(); 
                
                byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
                String readMessage = new String(readBuf, 0, msg.arg1);
                    
                try {
                    // n;LF;RF;LR;RR;tank;m
                    if(readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")) {
                        values = readMessage.split(";", 0);
                        LFPressure = Integer.valueOf(values[1]);
                        lfpressureTV.setText(LFPressure + " PSI");
                        RFPressure = Integer.valueOf(values[2]);
                        rfpressureTV.setText(RFPressure + " PSI");
                        LRPressure = Integer.valueOf(values[3]);
                        lrpressureTV.setText(LRPressure + " PSI");
                        RRPressure = Integer.valueOf(values[4]);
                        rrpressureTV.setText(RRPressure + " PSI");
                        tankPressure = Integer.valueOf(values[5]);
                        tankpressureTV.setText(tankPressure + " PSI");
                        // The division is done in int before Math.round, so the fraction is
                        // dropped: 80+82+70+71 = 303, 303/4 = 75.
                        wheelsPressure = Math.round((LFPressure+RFPressure+LRPressure+RRPressure)/4); 
                        if(systemType == 1) {
                        	// With systemType 1 only the two front wheels are averaged, e.g.
                        	// (80+82)/2 = 81.
                        	wheelsPressure = Math.round((LFPressure+RFPressure)/2); 
                        }
                        wheelspressureTV.setText(wheelsPressure + " PSI");
                        // The images are bitmaps the Application picks for the given pressure
                        // value.
                        wheels.setImageBitmap(application.getFrontBitmap(wheelsPressure));
                        tank.setImageBitmap(application.getTankBitmap(tankPressure));
                        // Both bounds are inclusive; a value below the minimum also gets
                        // TooHighPressureColor.
                        if(RFPressure>=frontAxisPressureMin && RFPressure<=frontAxisPressureMax) {
                        	rfpressureTV.setTextColor(OkPressureColor);
                        } else {
                        	rfpressureTV.setTextColor(TooHighPressureColor);
                        }
                        
                        if(LFPressure>=frontAxisPressureMin && LFPressure<=frontAxisPressureMax) {
                        	lfpressureTV.setTextColor(OkPressureColor);
                        } else {
                        	lfpressureTV.setTextColor(TooHighPressureColor);
                        }

                        if(RRPressure>=rearAxisPressureMin && RRPressure<=rearAxisPressureMax) {
                        	rrpressureTV.setTextColor(OkPressureColor);
                        } else {
                        	rrpressureTV.setTextColor(TooHighPressureColor);
                        }

                        if(LRPressure>=rearAxisPressureMin && LRPressure<=rearAxisPressureMax) {
                        	lrpressureTV.setTextColor(OkPressureColor);
                        } else {
                        	lrpressureTV.setTextColor(TooHighPressureColor);
                        }
                        
                        if(tankPressure>=minTankPressure && tankPressure<=maxTankPressure) {
                        	tankpressureTV.setTextColor(OkPressureColor);
                        } else {
                        	tankpressureTV.setTextColor(TooHighPressureColor);
                        }
                        
                    } else if(readMessage.matches("^n;T\\d;m")) {
                        // compressor state: T0 means running
                        values = readMessage.split(";", 0);
                        // Removes the "T" and parses the single digit; 0 shows compressor_on, any
                        // other digit compressor_off.
                        int pomiar = Integer.valueOf(values[1].replace("T", ""));
                        if( pomiar == 0) {
                            compressor.setImageResource(R.drawable.compressor_on);
                        } else {
                            compressor.setImageResource(R.drawable.compressor_off);
                        }
                    } else if(readMessage.matches("^n;\\d=;m")) {
                        count++;
                        if( count == 4 ) {
                            firstSet.setPressed(false);
                            secondSet.setPressed(false);
                            thirdSet.setPressed(false);
                            fourthSet.setPressed(false);
                            count = 0;
                        }
                    } 
                    } catch (NumberFormatException e) {
                        Log.e("zle dane", readMessage);
                    }      
                break;
                
            case 5:
                // The text comes from the "toast" key of the message's Bundle.
                Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
	
    }

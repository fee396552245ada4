/*
 * Runs a two-joystick control screen that turns touches into short text commands for the
 * application's connection service, and shows the pressures and compressor state that come back.
 * Touches on the parent layout go to updateJoysticks. It tests the first two pointers against
 * button rectangles and sends a press command when a pointer enters a button and a release command
 * when it leaves. measureViews must have run first, because it fills the joystick rectangles those
 * button rectangles are built from. Long presses on four sequence buttons play stored command
 * lists on a background thread. Between steps that thread waits on the runner's monitor until
 * mHandler matches the expected acknowledgements and wakes it. The UI thread and that thread share
 * sequenceID, waitFor and isWaiting.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public class JoystickActivity extends Activity {
	// Debugging
	public static final String TAG = "AirRideBT";
	/**
	 * Turns on the start log in onStart and the state-change log in mHandler.
	 */
	private static final boolean D = true;
	
	/**
	 * Inclusive bounds for the wheel readings: a value below the minimum or above the maximum
	 * colours that wheel's text with TooHighPressureColor.
	 */
	int frontAxisPressureMin;
	int frontAxisPressureMax;
	int rearAxisPressureMin;
	int rearAxisPressureMax;
	/**
	 * Last values parsed from a six-field status message in mHandler; they drive the text, the
	 * wheel and tank images and the range colouring.
	 */
	volatile int LRPressure;
	volatile int RRPressure;
	volatile int LFPressure;
	volatile int RFPressure;
	volatile int tankPressure;
	volatile int targetPressure;
	int maxRearPressure;
	int maxFrontPressure;
	/**
	 * Upper tank bound used for colouring; onCreate reads it twice, and the second read (default
	 * 150) is the value kept.
	 */
	int maxTankPressure;
	int minTankPressure;
	int tankMaxPressure;
	TextView 	lrpressureTV;
	TextView 	rrpressureTV;
	TextView 	lfpressureTV;
	TextView 	rfpressureTV;
	TextView 	tankpressureTV;
	/**
	 * Knob images over the two joysticks; they are positioned by setting the top-left margins of
	 * their RelativeLayout parameters.
	 */
	ImageView 	circle;
	ImageView 	circleRight;
	SharedPreferences settings; 
	int wheelsWidth;
	int wheelsHeight;
	ImageView 	compressor;
	ImageView 	lfWheel;
    ImageView 	rfWheel;
    ImageView 	rrWheel;
    ImageView 	lrWheel;
    ImageView tank;
    Timer timer;
    /**
     * Knob size, set in the layout listener from measureViews; it stays 0 until the first layout
     * pass.
     */
    int circleHeight; 
    int circleWidth; 
    int tankWidth;
    int tankHeight;
    /**
     * Hit rectangles of the joystick layouts, filled by measureViews; updateJoysticks reads them
     * without a null check, so it depends on layout having run first.
     */
    Rect leftJoystickR;
    Rect rightJoystickR;
    /**
     * Left-pad buttons. Their pressed state also records which command is held, so each press and
     * release command is sent once per entry and exit.
     */
    Button bl1;
    Button bl2;
    Button bl3;
    Button bl4;
    Button bl5;
    Button bl6;
    Button bl7;
    Button bl8;
    Button functionalityTrigger;
    Button br1;
    Button br2;
    Button sequence1;
    Button sequence2;
    Button sequence3;
    Button sequence4;
    LinearLayout parent;
    RelativeLayout leftJoystick;
    RelativeLayout rightJoystick;
    /**
     * Plays sequences. A cancel interrupts it so that run returns, and because a Java Thread
     * cannot be started twice, a new one is made for the next sequence.
     */
    Thread senderThread;
    Vibrator vibrator;
    /**
     * Steps of the sequence being played, split from listaKomend on '|'; each step is split again
     * on ';' into command and flag.
     */
    volatile String komendy[];
    /**
     * The four stored sequences, indexed by sequenceID - 1. They are read once in onCreate, so
     * preference changes made after that are not seen here.
     */
    String komendyString[];
    String 	listaKomend;
    volatile int listenFor;
    boolean listened = false;
    Runnable runner;
    /**
     * Loop flag of the sender thread; cleared by a cancel and by sleepThread, and set again by
     * wakeThreadSynchronized.
     */
    volatile boolean senderOn = false;
    /**
     * Set in setupConnection from onStart; sendMessage dereferences it, so no command can be sent
     * before that.
     */
    private ConnectionService mConnectionService = null;
    boolean toShow = true;
    /**
     * Button rectangles in the same coordinates as the parent's touch events, computed on the
     * first touch and not recomputed after that.
     */
    Rect bl1R;
    Rect bl2R;
    Rect bl3R;
    Rect bl4R;
    Rect bl5R;
    Rect bl6R;
    Rect bl7R;
    Rect bl8R;
    Rect br1R;
    Rect br2R;
    Rect functionalityTriggerR;
    /**
     * Used for readings outside either end of a range, not only for readings above the maximum.
     */
    int TooHighPressureColor;
    int OkPressureColor;
    boolean setted = false;
    boolean setted2 = false;
    /**
     * Pad mode. When false, a command needs pointer 0 on a left button and pointer 1 on a right
     * button. When true, one pointer is enough and the right knob is shown.
     */
    boolean changeFunctionality = false;
    /**
     * Makes the trigger rectangle toggle the mode once per entry; it is rearmed when no pointer is
     * inside the rectangle or on ACTION_UP.
     */
    boolean allowChange = true;
    /**
     * Last knob position inside the allowed radius; the knob stays there while the finger is
     * outside it. The right knob reuses the same fields.
     */
    float previousx1 = 0;
    float previousy1 = 0;
    float previousx2 = 0;
    float previousy2 = 0;
    /**
     * Read from preferences with default 3. Types 1 and 2 disable some left buttons, and
     * updateJoysticks gates whole blocks of buttons on this value.
     */
    int systemType;
    /**
     * Step index of the playing sequence; it is a field so the sender thread can move it past the
     * end after parking.
     */
    volatile int whileI;
    View.OnLongClickListener sequencesLongClickListener;
    
    
  

	/**
	 * Binds the views, loads limits and stored sequences from the "AirRideBT" preferences, applies
	 * the systemType button limits and wires the listeners. The sender thread is created here but
	 * is started only by the first long press.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joystick);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // A missing key gives "", which splits into one empty step with no ';' part. That step is
        // skipped, so playing it sends only the closing "!".
        komendyString = new String[] {
        		settings.getString("sequenceNumber1symbole", ""),
        		settings.getString("sequenceNumber2symbole", ""),
        		settings.getString("sequenceNumber3symbole", ""),
        		settings.getString("sequenceNumber4symbole", "")
        };
        
        lfpressureTV = (TextView) findViewById(R.id.lfpressureTV);
        rfpressureTV = (TextView) findViewById(R.id.rfpressureTV);
        lrpressureTV = (TextView) findViewById(R.id.lrpressureTV);
        rrpressureTV = (TextView) findViewById(R.id.rrpressureTV);
        tankpressureTV = (TextView) findViewById(R.id.tankpressureTV);
        

        
        tank = (ImageView) findViewById(R.id.tank);
        lfWheel = (ImageView) findViewById(R.id.lfWheel);
        lrWheel = (ImageView) findViewById(R.id.lrWheel);
        rfWheel = (ImageView) findViewById(R.id.rfWheel);
        rrWheel = (ImageView) findViewById(R.id.rrWheel);
        
        
        // These three are read again further down, and those later reads are the values the screen
        // uses.
        maxTankPressure 		= settings.getInt("maxTankPressure", 200);
        frontAxisPressureMax 	= settings.getInt("frontAxisPressureMax", 200);
        rearAxisPressureMax 	= settings.getInt("rearAxisPressureMax", 200);
   
        
        

         bl1 = 			(Button) findViewById(R.id.bl1);
         bl2 = 			(Button) findViewById(R.id.bl2);
         bl3 = 			(Button) findViewById(R.id.bl3);
         bl4 = 			(Button) findViewById(R.id.bl4);
         bl5 = 			(Button) findViewById(R.id.bl5);
         bl6 = 			(Button) findViewById(R.id.bl6);
         bl7 = 			(Button) findViewById(R.id.bl7);
         bl8 = 			(Button) findViewById(R.id.bl8);
         br1 = 			(Button) findViewById(R.id.br1);
         br2 = 			(Button) findViewById(R.id.br2);
         circle = 		(ImageView) findViewById(R.id.circle);
         circleRight = 	(ImageView) findViewById(R.id.circleRight);
         compressor = 	(ImageView) findViewById(R.id.compressor);
         
         
         // Only registers a layout listener; the knob size and joystick rectangles are filled
         // later, after the first layout pass.
         measureViews();
         
         systemType = settings.getInt("systemType", 3);
         
         // Type 1 leaves only bl1 enabled on the left pad, type 2 leaves bl1 and bl5, and type 3
         // leaves all eight.
         if(systemType == 1) {
             bl2.setEnabled(false);
             bl3.setEnabled(false);
             bl4.setEnabled(false);
             bl5.setEnabled(false);
             bl6.setEnabled(false);
             bl7.setEnabled(false);
             bl8.setEnabled(false);
         }
         if(systemType == 2) {
             bl2.setEnabled(false);
             bl3.setEnabled(false);
             bl4.setEnabled(false);
             bl6.setEnabled(false);
             bl7.setEnabled(false);
             bl8.setEnabled(false);
         }
        
        functionalityTrigger = (Button) findViewById(R.id.functionalityTrigger);
        // Each ACTION_DOWN flips the mode. In single-pointer mode, types 1 and 2 get bl5 enabled
        // and bl2-bl4 and bl6-bl8 disabled, with bl1 left as it is. Switching back restores the
        // type's limits, which turns bl5 off again for type 1.
        functionalityTrigger.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		            if(event.getAction() == MotionEvent.ACTION_DOWN){
		            	changeFunctionality = !changeFunctionality;
		            	if(changeFunctionality) {
			         		circleRight.setVisibility(View.VISIBLE);
			         		if(systemType != 3) {
				         		bl2.setEnabled(false);
				         		bl3.setEnabled(false);
				         		bl4.setEnabled(false);
				         		bl5.setEnabled(true);
				         		bl6.setEnabled(false);
				         		bl7.setEnabled(false);
				         		bl8.setEnabled(false);
			         		}
			         	}
			         	else {
			         		circleRight.setVisibility(View.GONE);
			         		if(systemType == 1) {
				         		bl2.setEnabled(false);
				         		bl3.setEnabled(false);
				         		bl4.setEnabled(false);
				         		bl5.setEnabled(false);
				         		bl6.setEnabled(false);
				         		bl7.setEnabled(false);
				         		bl8.setEnabled(false);
			         		}
			         		if(systemType == 2) {
				         		bl2.setEnabled(false);
				         		bl3.setEnabled(false);
				         		bl4.setEnabled(false);
				         		bl6.setEnabled(false);
				         		bl7.setEnabled(false);
				         		bl8.setEnabled(false);
			         		}
			         	}
		            }
		            // Outside ACTION_UP the pressed look follows the mode, so the button looks
		            // latched while single-pointer mode is on.
		            if(!(event.getAction() == MotionEvent.ACTION_UP))
		            	v.setPressed(changeFunctionality);
		            return true;
			}
		});
      
         // These reads replace the earlier ones, with their own defaults for any key that is
         // absent.
         minTankPressure = settings.getInt("minTankPressure", 120);
         maxTankPressure = settings.getInt("maxTankPressure", 150);
         frontAxisPressureMin = settings.getInt("frontAxisPressureMin", 0);
         frontAxisPressureMax = settings.getInt("frontAxisPressureMax", 200);
         rearAxisPressureMin = settings.getInt("rearAxisPressureMin", 0);
         rearAxisPressureMax = settings.getInt("rearAxisPressureMax", 200);
         
         TooHighPressureColor = getResources().getColor(R.color.tooHighPressure);
         OkPressureColor = getResources().getColor(R.color.okPressure);
         
         parent = (LinearLayout) findViewById(R.id.parent);
         

        // Handling touches at the parent lets two fingers on different pads arrive as one
        // MotionEvent with both pointers. Returning true keeps the later move events coming to
        // this listener.
        parent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	               updateJoysticks(event);
				    return true;
			}
		});
        
        
        // plays the selected sequence; each step may wait until the controller reports it done
        runner = new Runnable() {
			
			@Override
			public void run() {
				// The thread stays in this loop between sequences, parking at the end of each one,
				// and leaves it only after a cancel or sleepThread clears senderOn.
				while(senderOn) {
					if(sequenceID > 0) {
					// sequenceID is 1 to 4 here; the long press sets it before starting or waking
					// the thread.
					listaKomend = komendyString[sequenceID - 1];
				    // split takes a regex, so the bar is escaped; for example "W;1|500ms;0" gives
				    // the steps "W;1" and "500ms;0".
				    komendy = listaKomend.split("\\|");
				    whileI = 0;
					while (whileI < komendy.length) {
						
						// A delay step contains "ms" and no "PSI". For example "500ms;0" sends "m
						// 500", and the thread then waits for a reply whose second field is
						// exactly "t".
						if(!komendy[whileI].contains("PSI") && komendy[whileI].contains("ms")) {
							String komenda[] = komendy[whileI].split(";");
							waitFor = "t";
							isWaiting = true;
							sendMessage("m "+komenda[0].replace("ms", ""));
							// The acknowledgement clears isWaiting, so one handled before this
							// wait still lets the thread on. A cancel interrupts the wait and
							// ends the thread.
							synchronized (this) {
							        try {
										while(isWaiting) wait();
									} catch (InterruptedException e) {
										return;
									}
							        
						    }
							
						}
						else if(komendy[whileI].contains("PSI") && !komendy[whileI].contains("ms")) {
							String komenda[] = komendy[whileI].split(";");
							
							// A step with no ';' makes komenda[1] throw, and a non-numeric flag
							// makes valueOf throw NumberFormatException; neither is caught, so the
							// exception leaves run.
							if(Integer.valueOf(komenda[1]) == 1) {
								// Each test checks containment, and a later match overwrites an
								// earlier one, so the last matching letter in this list wins.
								// Joined tokens such as "1=;2=" make mHandler wait for every token
								// in the set.
								if(komenda[0].contains("V")) { waitFor = "1="; }
								if(komenda[0].contains("B")) { waitFor = "2="; }
								if(komenda[0].contains("N")) { waitFor = "3="; }
								if(komenda[0].contains("M")) { waitFor = "4="; }
								
								if(komenda[0].contains("C")) { waitFor = "1=;2=;3=;4="; }
								if(komenda[0].contains("c")) { waitFor = "1=;2="; }
								if(komenda[0].contains("v")) { waitFor = "3=;4="; }
								if(komenda[0].contains("b")) { waitFor = "1=;3="; }
								if(komenda[0].contains("n")) { waitFor = "2=;4="; }
								// waitFor and isWaiting are set before sending, so an
								// acknowledgement that arrives quickly is matched and not lost.
								isWaiting = true;
							}
							// Sends the text before the first ';' with every "PSI" removed; the
							// flag field is not sent.
							sendMessage(komenda[0].replace("PSI", ""));
							
							synchronized (this) {
							        try {
										while(isWaiting) wait();
									} catch (InterruptedException e) {
										return;
									}
							        
						    }
							
							
						}
						else {
							// Any other step is sent as it is. A step with no ';' is skipped
							// without sending or waiting, and one with flag 1 waits for the tokens
							// chosen below.
							String komenda[] = komendy[whileI].split(";");
							if(komenda.length > 1) {
						
						if(Integer.valueOf(komenda[1]) == 1) {
							// As above, the last matching letter decides. For example, a command
							// holding both "w" and "W" waits for "1u;2u;3u;4u", because "W" is
							// tested later.
							if(komenda[0].contains("w")) { waitFor = "1u"; }
							if(komenda[0].contains("e")) { waitFor = "1d"; }
							if(komenda[0].contains("r")) { waitFor = "2u"; }
							if(komenda[0].contains("t")) { waitFor = "2d"; }
							if(komenda[0].contains("y")) { waitFor = "3u"; }
							if(komenda[0].contains("u")) { waitFor = "3d"; }
							if(komenda[0].contains("i")) { waitFor = "4u"; }
							if(komenda[0].contains("o")) { waitFor = "4d"; }
							
							if(komenda[0].contains("W")) { waitFor = "1u;2u;3u;4u"; }
							if(komenda[0].contains("E")) { waitFor = "1d;2d;3d;4d"; }
							if(komenda[0].contains("R")) { waitFor = "1u;2u"; }
							if(komenda[0].contains("T")) { waitFor = "1d;2d"; }
							if(komenda[0].contains("Y")) { waitFor = "3u;4u"; }
							if(komenda[0].contains("U")) { waitFor = "3d;4d"; }
							if(komenda[0].contains("I")) { waitFor = "2u;4u"; }
							if(komenda[0].contains("O")) { waitFor = "2d;4d"; }
							
							if(komenda[0].contains("P")) { waitFor = "1u;3u"; }
							if(komenda[0].contains("Z")) { waitFor = "1d;3d"; }
							// Set before sending, as for the pressure steps.
							isWaiting = true;
						}
						
						sendMessage(komenda[0]);
						
						synchronized (this) {
						        try {
									while(isWaiting) wait();
								} catch (InterruptedException e) {
									return;
								}
						        
					    }
						
						}
						}
						
				
						// After the last step the thread sends "!", clears the sequence buttons on
						// the UI thread, and parks with sequenceID reset to 0 until a long press
						// sets it again and wakes the thread.
						if(whileI+1 == komendy.length) {
						        		   
				        		   sendMessage("!");
				        		   
				        		   // The sequence buttons must change on the UI thread, so their
				        		   // reset is posted there, while the vibration and the park run
				        		   // on this thread.
				        		   runOnUiThread(new Runnable() {
				                       @Override
				                       public void run() {
				        		   
				        		   sequence1.setPressed(false);
				        		   sequence2.setPressed(false);
				        		   sequence3.setPressed(false);
				        		   sequence4.setPressed(false);
				        		   }});
				        		   
				        		   
				                       
				                       vibrator.vibrate(100);
				        		   
				        		   sequenceID = 0;
				        		   // This waits on the runner, the object the long press notifies
				        		   // through wakeThreadSynchronized after setting a new
				        		   // sequenceID.
				        		   synchronized (this) {
								        try {
											while(sequenceID == 0) wait();
										} catch (InterruptedException e) {
											return;
										}
								        
							        }
				                   }	
						
				         // After a park, this increment moves whileI past the end. The inner loop
				         // then exits, and the outer loop loads the sequence chosen meanwhile.
				         whileI += 1;
				         }
					}
				}
			}
        	
        };
        // Not started here; wakeThreadSynchronized starts it while it is still in state NEW.
        senderThread = new Thread(runner);
        
        sequence1 = (Button) findViewById(R.id.sequence1);
        sequence2 = (Button) findViewById(R.id.sequence2);
        sequence3 = (Button) findViewById(R.id.sequence3);
        sequence4 = (Button) findViewById(R.id.sequence4);
        
        
        
        
        
        // One listener serves all four buttons. pressedTime belongs to that shared listener, so a
        // press on one button and a release on another are timed together.
        View.OnTouchListener sequencesOnTouchListener = new View.OnTouchListener() {
			
        	long pressedTime = 0;
        	
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				
				// Stays -1 only for a view outside the four sequence buttons; the listener is
				// attached only to those four.
				int thisSequenceID = -1;
			       switch (v.getId()) {
		            case R.id.sequence1:
		            	thisSequenceID = 1;
		                break;
		            case R.id.sequence2:
		            	thisSequenceID = 2;
		                break;
		            case R.id.sequence3:
		            	thisSequenceID = 3;
		                break;
		            case R.id.sequence4:
		            	thisSequenceID = 4;
		                break;
		        }
				
				
				
				// Every touch-down records the time and shows the button as pressed; a release
				// that comes too soon clears it again below.
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					pressedTime = System.currentTimeMillis();
					v.setPressed(true);
					// Any press while a sequence is active cancels it. The sender thread is
					// interrupted, which ends it, the reference is dropped, and "!" is sent.
					if (sequenceID != 0) {
						
						sequence1.setPressed(false);
			    		sequence2.setPressed(false);
			    		sequence3.setPressed(false);
			    		sequence4.setPressed(false);
						
						vibrator.vibrate(100);
						// Locks the monitor the sender waits on. An interrupt during wait(), or
						// before a later wait() call, makes that call throw InterruptedException,
						// and run returns.
						synchronized (runner) {
							sequenceID = 0;
							senderOn = false;
							senderThread.interrupt();
							senderThread = null;
							sendMessage("!");
						}
					}
				}
				// A release more than one second after the last touch-down starts a sequence. For
				// example, 1500 ms gives 1.5 > 1, while exactly 1000 ms gives 1.0 and only clears
				// the pressed look.
				if (me.getAction() == MotionEvent.ACTION_UP) {

					long releasedTime = System.currentTimeMillis();

					long timeDelta = releasedTime - pressedTime;

					// start the sequence only after a press longer than one second
					if ((timeDelta / 1000.0f) > 1) {

						
						// A touch-down has already cancelled any running sequence, so sequenceID
						// is 0 here. A long hold on the button that is playing therefore cancels
						// it and then restarts it from its first step.
						if(sequenceID == 0 || sequenceID != thisSequenceID) {
						sequence1.setPressed(false);
			    		sequence2.setPressed(false);
			    		sequence3.setPressed(false);
			    		sequence4.setPressed(false);
			    		sequenceID = thisSequenceID;
						vibrator.vibrate(100);
						v.setPressed(true);
						
							 // The thread parked after the last sequence is woken to play this one.
							 // A fresh Thread is needed only when none is alive, after a cancel
							 // ended it; the new one is in state NEW, so wakeThreadSynchronized
							 // starts it.
							 if(senderThread == null || !senderThread.isAlive())
								 senderThread = new Thread(runner);
							 	
			        		   wakeThreadSynchronized();
						     }
			         
						
						
					} else {
						v.setPressed(false);
					}
				}
				return true;
				
		}};
		sequence1.setOnTouchListener(sequencesOnTouchListener);
		sequence2.setOnTouchListener(sequencesOnTouchListener);
		sequence3.setOnTouchListener(sequencesOnTouchListener);
		sequence4.setOnTouchListener(sequencesOnTouchListener);
	}
	
	/**
	 * 0 means no sequence, and 1 to 4 selects komendyString[sequenceID - 1]. It is written on the
	 * UI thread and read by the sender thread.
	 */
	volatile int sequenceID = 0;
	/**
	 * Tokens the current step expects back, either one token or several joined by ';'; mHandler
	 * compares them with the second field of each reply.
	 */
	volatile String waitFor = "";
	
	
	
    /**
     * Sets senderOn, clears isWaiting and then either starts the sender thread, if it has never
     * run, or notifies it under the runner lock. A null senderThread is skipped, so after a cancel
     * nothing is woken until a new thread is made.
     */
    public void wakeThreadSynchronized() {
    	senderOn = true;
    	// Clearing isWaiting before the notify lets the sender's while(isWaiting) loop exit once
    	// it wakes. When called from mHandler, this is how a matched acknowledgement releases the
    	// step.
    	isWaiting = false;
    	if(senderThread != null) {
    	if(senderThread.getState() == Thread.State.NEW) {
    		senderThread.start();
    	}
    	else {
				// notify needs the runner's monitor; the sender thread is the one that waits on
				// it.
				synchronized (runner) {
				runner.notify();
			}
		}}
	}
	
    /**
     * Clears the loop flag and empties the step list, so the sender's inner loop, which checks
     * komendy.length on each pass, exits at its next check. It does not notify a thread that is
     * already waiting.
     */
    public void sleepThread() {
    	senderOn = false;
    	komendy = new String[] {};
    	listaKomend = "";
	}
	/**
	 * True while a step awaits its acknowledgement; the sender thread sets it before sending, and
	 * only wakeThreadSynchronized clears it.
	 */
	volatile boolean isWaiting = false;
	

	/**
	 * On its first call it builds the button rectangles. On ACTION_UP it sends "!" and resets
	 * every button and both knobs. On down or move it toggles the mode, moves the knobs and sends
	 * press or release commands by comparing each rectangle with its button's pressed state.
	 */
	public void updateJoysticks(MotionEvent event) {
	    
	    int action = event.getActionMasked();
	    
	    // Button positions are relative to their own joystick layout, so each rectangle is offset
	    // by that joystick's hit-rectangle origin; for example, bl1 at left 20 in a joystick whose
	    // rectangle starts at 100 gets left 120.
	    if(!setted) {
	        
	        LinearLayout tankWrapper = (LinearLayout)  findViewById(R.id.tankWrapper);
	        
	        Rect tankWrapperR = new Rect();
	        tankWrapper.getHitRect(tankWrapperR);
	        
	        bl1R = new Rect(bl1.getLeft() + leftJoystickR.left, 			   	bl1.getTop() + leftJoystickR.top, 
					  		bl1.getLeft() + bl1.getWidth() + leftJoystickR.left, bl1.getTop() + bl1.getHeight() + leftJoystickR.top);
	        bl2R = new Rect(bl2.getLeft() + leftJoystickR.left, 			   	bl2.getTop() + leftJoystickR.top, 
			  				bl2.getLeft() + bl2.getWidth() + leftJoystickR.left, bl2.getTop() + bl2.getHeight() + leftJoystickR.top);
	        bl3R = new Rect(bl3.getLeft() + leftJoystickR.left, 			   	bl3.getTop() + leftJoystickR.top, 
			  				bl3.getLeft() + bl3.getWidth() + leftJoystickR.left, bl3.getTop() + bl3.getHeight() + leftJoystickR.top);
	        bl4R = new Rect(bl4.getLeft() + leftJoystickR.left, 			   	bl4.getTop() + leftJoystickR.top, 
			  				bl4.getLeft() + bl4.getWidth() + leftJoystickR.left, bl4.getTop() + bl4.getHeight() + leftJoystickR.top);
	        bl5R = new Rect(bl5.getLeft() + leftJoystickR.left, 			   	bl5.getTop() + leftJoystickR.top, 
			  				bl5.getLeft() + bl5.getWidth() + leftJoystickR.left, bl5.getTop() + bl5.getHeight() + leftJoystickR.top);
	        bl6R = new Rect(bl6.getLeft() + leftJoystickR.left, 			   	bl6.getTop() + leftJoystickR.top, 
			  				bl6.getLeft() + bl6.getWidth() + leftJoystickR.left, bl6.getTop() + bl6.getHeight() + leftJoystickR.top);
	        bl7R = new Rect(bl7.getLeft() + leftJoystickR.left, 			   	bl7.getTop() + leftJoystickR.top, 
			  				bl7.getLeft() + bl7.getWidth() + leftJoystickR.left, bl7.getTop() + bl7.getHeight() + leftJoystickR.top);
	        bl8R = new Rect(bl8.getLeft() + leftJoystickR.left, 			   	bl8.getTop() + leftJoystickR.top, 
			  				bl8.getLeft() + bl8.getWidth() + leftJoystickR.left, bl8.getTop() + bl8.getHeight() + leftJoystickR.top);
	        
	        // The trigger's rectangle is offset by the tank wrapper's origin and, horizontally, by
	        // the left joystick's left edge plus its full width.
	        functionalityTriggerR = new Rect(functionalityTrigger.getLeft() + tankWrapperR.left + leftJoystick.getWidth() + leftJoystickR.left, 			   	functionalityTrigger.getTop() + tankWrapperR.top, 
			  			functionalityTrigger.getLeft() + functionalityTrigger.getWidth() + tankWrapperR.left + leftJoystick.getWidth() + leftJoystickR.left, functionalityTrigger.getTop() + functionalityTrigger.getHeight() + tankWrapperR.top);
	        
	        br1R = new Rect(br1.getLeft() + rightJoystickR.left, 			   	br1.getTop() + rightJoystickR.top, 
			  				br1.getLeft() + br1.getWidth() + rightJoystickR.left, br1.getTop() + br1.getHeight() + rightJoystickR.top);
	        br2R = new Rect(br2.getLeft() + rightJoystickR.left, 			   	br2.getTop() + rightJoystickR.top, 
			  				br2.getLeft() + br2.getWidth() + rightJoystickR.left, br2.getTop() + br2.getHeight() + rightJoystickR.top);
	        
	        setted = true;
	    }
	    

	    // When the last finger lifts, everything held is released with one "!" instead of each
	    // button's own release letters. Because the pressed states are cleared here, those letters
	    // are not sent later either.
	    if(action == MotionEvent.ACTION_UP){
	        sendMessage("!");
	        bl1.setPressed(false);
	        bl2.setPressed(false);
            bl3.setPressed(false);
            bl4.setPressed(false);
            
            
            bl5.setPressed(false);
            bl6.setPressed(false);
            bl7.setPressed(false);
            bl8.setPressed(false);
            br1.setPressed(false);
            br2.setPressed(false);
	        
	        allowChange = true;
        
        RelativeLayout.LayoutParams circleLayoutParams  = (RelativeLayout.LayoutParams )circle.getLayoutParams();
        // Centres the knob on the joystick. For example, joystick left 0, width 400 and knob width
        // 80 give a left margin of 0 + 200 - 40 = 160; the top margin adds parent.getTop() to the
        // joystick's centre.
        circleLayoutParams.setMargins(leftJoystick.getLeft() + (leftJoystick.getWidth()/2) - circleWidth/2, leftJoystickR.centerY()+parent.getTop() - circleHeight/2, 0, 0);
        circle.setLayoutParams(circleLayoutParams);
        
        circle.setPressed(false);
        
        RelativeLayout.LayoutParams circleRightLayoutParams  = (RelativeLayout.LayoutParams )circleRight.getLayoutParams();
        circleRightLayoutParams.setMargins(rightJoystickR.left + (rightJoystick.getWidth()/2) - circleWidth/2, rightJoystickR.centerY()+parent.getTop() - circleHeight/2, 0, 0);
        circleRight.setLayoutParams(circleRightLayoutParams);
        
        circleRight.setPressed(false);
	    }
	    
	    // Only the first two pointers are read. With one finger, the second point stays at (0, 0)
	    // and is still tested against every rectangle.
	    if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
	    
	    // coordinates of the first two pointers
	    float x1 = 0;
	    float y1 = 0;
	    float x2 = 0;
	    float y2 = 0;
	    
	    int pointerCount = event.getPointerCount();
	    
	    
	    
		if(pointerCount >= 1) {
			
				x1 = event.getX(0);
	    	    y1 = event.getY(0);
		}
		
	    if(pointerCount >= 2) {
			 x2 = event.getX(1);
			 y2 = event.getY(1);
	    }
	    	    
	    // Either finger entering the trigger rectangle flips the mode once; allowChange blocks
	    // further flips until no pointer is inside it.
	    if((functionalityTriggerR.contains((int) x1,(int) y1) || functionalityTriggerR.contains((int) x2,(int) y2)) && allowChange) {
	    	changeFunctionality = !changeFunctionality;
	    	if(changeFunctionality) {
         		circleRight.setVisibility(View.VISIBLE);
         		
         	}
         	else {
         		circleRight.setVisibility(View.GONE);
         		
         	}
	    	functionalityTrigger.setPressed(changeFunctionality);
	    allowChange = false;
	    }
	    if(!functionalityTriggerR.contains((int) x1,(int) y1) && !functionalityTriggerR.contains((int) x2,(int) y2) && !allowChange) {
	    	allowChange = true;	
	    }
	    
	    if(leftJoystickR.contains((int) x1,(int) y1)) {
	    	
	    	// Straight-line distance of pointer 0 from the joystick centre; for example, centre
	    	// (200, 200) and touch (260, 280) give sqrt(3600 + 6400) = 100.
	    	double leftDistance = Math.sqrt((leftJoystickR.centerX()-x1)*(leftJoystickR.centerX()-x1) + (leftJoystickR.centerY()-y1)*(leftJoystickR.centerY()-y1));

	    	// The knob follows the finger only within half the joystick width less 0.7 knob
	    	// heights; for example, width 400 and knob height 80 give 200 - 56 = 144 px.
	    	if(leftDistance <= leftJoystick.getWidth()/2 - circleHeight*0.7) {
	    		previousx1 = x1;
	    		previousy1 = y1;
    	    		RelativeLayout.LayoutParams circleLayoutParams  = (RelativeLayout.LayoutParams )circle.getLayoutParams();
			    circleLayoutParams.setMargins((int) (x1-circleWidth/2), (int) (parent.getTop()+y1 - circleHeight/2), 0, 0);
		        circle.setLayoutParams(circleLayoutParams);
	    		
	    	}
	    	// Outside that radius, the knob is redrawn at the last position that was inside it.
	    	if(!(leftDistance <= leftJoystick.getWidth()/2 - circleHeight*0.7)) {
	    		
	    		RelativeLayout.LayoutParams circleLayoutParams  = (RelativeLayout.LayoutParams )circle.getLayoutParams();
		        circleLayoutParams.setMargins((int) (previousx1-circleWidth/2), (int) (previousy1+parent.getTop() - circleHeight/2), 0, 0);
	    		
		        circle.setLayoutParams(circleLayoutParams);    
			}
	    	
	    }
	    
	    if(changeFunctionality) {
		    if(rightJoystickR.contains((int) x1,(int) y1) ) {
		    	// Only the vertical offset counts, and the square root of a square is just its
		    	// absolute value, so this knob moves only along the joystick's vertical centre
		    	// line.
		    	double rightDistance = Math.sqrt((rightJoystickR.centerY()-y1)*(rightJoystickR.centerY()-y1));
		    	if(rightDistance <= circleRight.getHeight()) {
		    		// These are the fields the left knob uses too, so after a move here the left
		    		// knob's fallback position becomes this point.
		    		previousx1 = x1;
		    		previousy1 = y1;
		    		RelativeLayout.LayoutParams circleRightLayoutParams  = (RelativeLayout.LayoutParams )circleRight.getLayoutParams();
				    circleRightLayoutParams.setMargins(rightJoystickR.left + (rightJoystick.getWidth()/2) - circleWidth/2, (int) (parent.getTop()+y1 - circleHeight/2), 0, 0);
			        circleRight.setLayoutParams(circleRightLayoutParams);
		    	}
		    	
		    	// This test uses half the knob height. Between half and one knob height both
		    	// blocks run, but the first has just stored y1 in previousy1, so the knob still
		    	// lands at the finger.
		    	if((!(rightDistance <= circleRight.getHeight()/2))) {
		    		
		    		RelativeLayout.LayoutParams circleRightLayoutParams  = (RelativeLayout.LayoutParams )circleRight.getLayoutParams();
				    circleRightLayoutParams.setMargins(rightJoystickR.left + (rightJoystick.getWidth()/2) - circleWidth/2, (int) (previousy1 + parent.getTop() - circleHeight/2), 0, 0);
			        circleRight.setLayoutParams(circleRightLayoutParams);
			        
		    	}
		    }
	    }
	    
	    // Single-pointer mode tests only pointer 0, against both the left and the right
	    // rectangles. bl2-bl4 and bl6-bl8 are tested only for systemType 3, while bl1, bl5, br1
	    // and br2 are tested for every type.
	    if(changeFunctionality) {	    	    
		    
		    
		    
		    // Entering sends two letters in order and leaving sends two others. The pressed check
		    // makes each pair go out once per entry, however many move events follow.
		    if(bl1R.contains((int) x1,(int) y1) && !bl1.isPressed()) {
		    	sendMessage("R");
		    	sendMessage("U");
		    	bl1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    }
		    if(!bl1R.contains((int) x1,(int) y1) && bl1.isPressed()) {
		    	sendMessage("D");
		    	sendMessage("H");
		    	bl1.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    if(systemType == 3) {
		    
		    if(bl2R.contains((int) x1,(int) y1) && !bl2.isPressed()) {
		    	sendMessage("w");
		    	sendMessage("t");
		    	sendMessage("u");
		    	sendMessage("o");
		    	bl2.setPressed(true);
		    	vibrator.vibrate(100);
		    	circle.setPressed(true);
		    	// Set and then cleared at once, so after this entry the knob ends up not pressed.
		    	circle.setPressed(false);
		    }
		    if(!bl2R.contains((int) x1,(int) y1) && bl2.isPressed()) {
		    	sendMessage("a");
		    	sendMessage("f");
		    	sendMessage("h");
		    	sendMessage("k");
		    	bl2.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    
		    
		    if(bl3R.contains((int) x1,(int) y1) && !bl3.isPressed()) {
		    	sendMessage("P");
		    	sendMessage("O");
		    	bl3.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    }
		    if(!bl3R.contains((int) x1,(int) y1) && bl3.isPressed()) {
		    	sendMessage("L");
		    	sendMessage("K");
		    	bl3.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    
		    
		    if(bl4R.contains((int) x1,(int) y1) && !bl4.isPressed()) {
		    	sendMessage("e");
		    	sendMessage("t");
		    	sendMessage("y");
		    	sendMessage("o");
		    	bl4.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    }
		    if(!bl4R.contains((int) x1,(int) y1) && bl4.isPressed()) {
		    	sendMessage("s");
		    	sendMessage("f");
		    	sendMessage("g");
		    	sendMessage("k");
		    	bl4.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    }
		    
		    if(bl5R.contains((int) x1,(int) y1) && !bl5.isPressed()) {
		    	sendMessage("Y");
		    	sendMessage("T");
		    	bl5.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    	
		    }
		    if(!bl5R.contains((int) x1,(int) y1) && bl5.isPressed()) {
		    	sendMessage("G");
		    	sendMessage("F");
		    	bl5.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    if(systemType == 3) {
		    
		    if(bl6R.contains((int) x1,(int) y1) && !bl6.isPressed()) {
		    	sendMessage("e");
		    	sendMessage("t");
		    	sendMessage("u");
		    	sendMessage("i");
		    	bl6.setPressed(true);	
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    	
		    }
		    if(!bl6R.contains((int) x1,(int) y1) && bl6.isPressed()) {
		    	sendMessage("s");
		    	sendMessage("f");
		    	sendMessage("h");
		    	sendMessage("j");
		    	bl6.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    
		    
		    if(bl7R.contains((int) x1,(int) y1) && !bl7.isPressed()) {
		    	sendMessage("Z");
		    	sendMessage("I");
		    	bl7.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    	
		    }
		    if(!bl7R.contains((int) x1,(int) y1) && bl7.isPressed()) {
		    	sendMessage("X");
		    	sendMessage("J");
		    	bl7.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    
		    
		    if(bl8R.contains((int) x1,(int) y1) && !bl8.isPressed()) {
		    	sendMessage("e");
		    	sendMessage("r");
		    	sendMessage("u");
		    	sendMessage("o");
		    	bl8.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circle.setPressed(true);
		    	
		    }
		    if(!bl8R.contains((int) x1,(int) y1) && bl8.isPressed()) {
		    	sendMessage("s");
		    	sendMessage("d");
		    	sendMessage("h");
		    	sendMessage("k");
		    	bl8.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    }
		    
		    // The right buttons are also tested against pointer 0, so in this mode one finger can
		    // drive either pad.
		    if(br1R.contains((int) x1,(int) y1) && !br1.isPressed()) {
		    	sendMessage("W");
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circleRight.setPressed(true);
		    	
		    }
		    if(!br1R.contains((int) x1,(int) y1) && br1.isPressed()) {
		    	sendMessage("A");
		    	br1.setPressed(false);
		    	circleRight.setPressed(false);
		    }
		    
		    
		    
		    if(br2R.contains((int) x1,(int) y1) && !br2.isPressed()) {
		    	sendMessage("E");
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	 circleRight.setPressed(true);
		    	
		    }
		    if(!br2R.contains((int) x1,(int) y1) && br2.isPressed()) {
		    	sendMessage("S");
		    	br2.setPressed(false);
		    	circleRight.setPressed(false);
		    }
		    
	    }
		    
	    // Two-pointer mode sends a command only when pointer 0 is in a left rectangle and pointer
	    // 1 is in a right one. If the two fingers are the other way round, nothing is sent. When
	    // either pointer leaves its rectangle, the pair's release letter is sent and both buttons
	    // are unpressed.
	    if(!changeFunctionality) {
	    	    	
	    	if(bl1R.contains((int) x1,(int) y1) && !bl1.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("R");
		    	bl1.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	}
		    	}
		    // bl1 and br1 both stay pressed after the send, so bl1's other pairing, with br2,
		    // cannot fire until this pair is released.
		    if((!bl1R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl1.isPressed()  && br1.isPressed()) {
		    	sendMessage("D");
		    	bl1.setPressed(false);
		    	br1.setPressed(false);
		    	circle.setPressed(false);
		    }
		    
		    if(bl1R.contains((int) x1,(int) y1) && !bl1.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("T");
		    	bl1.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	}
		    	}
		    if((!bl1R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl1.isPressed() && br2.isPressed()) {
		    	sendMessage("F");
		    	bl1.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    // Pairs for bl2 to bl4 exist only for systemType 3.
		    if(systemType == 3) {
		    
		    if(bl2R.contains((int) x1,(int) y1) && !bl2.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("w");
		    	bl2.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	}
		    	}
		    if((!bl2R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl2.isPressed()  && br1.isPressed()) {
		    	sendMessage("a");
		    	bl2.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    if(bl2R.contains((int) x1,(int) y1) && !bl2.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("e");
		    	bl2.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	}
		    	}
		    if((!bl2R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl2.isPressed()  && br2.isPressed()) {
		    	sendMessage("s");
		    	bl2.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    
		    
		    if(bl3R.contains((int) x1,(int) y1) && !bl3.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("P");
		    	bl3.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl3R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl3.isPressed() && br1.isPressed()) {
		    	sendMessage("L");
		    	bl3.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    if(bl3R.contains((int) x1,(int) y1) && !bl3.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("Z");
		    	bl3.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl3R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl3.isPressed() && br2.isPressed()) {
		    	sendMessage("X");
		    	bl3.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    
		    
		    if(bl4R.contains((int) x1,(int) y1) && !bl4.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("y");
		    	bl4.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}}
		    if((!bl4R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl4.isPressed() && br1.isPressed()) {
		    	sendMessage("g");
		    	bl4.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    if(bl4R.contains((int) x1,(int) y1) && !bl4.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("u");
		    	bl4.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}}
		    if((!bl4R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl4.isPressed() && br2.isPressed()) {
		    	sendMessage("h");
		    	bl4.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    }
		    
		    // bl5 pairs work for types 2 and 3, matching the buttons left enabled in onCreate.
		    if(systemType != 1) {
		    
		    if(bl5R.contains((int) x1,(int) y1) && !bl5.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("Y");
		    	bl5.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl5R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl5.isPressed() && br1.isPressed()) {
		    	sendMessage("G");
		    	bl5.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    if(bl5R.contains((int) x1,(int) y1) && !bl5.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("U");
		    	bl5.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl5R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl5.isPressed() && br2.isPressed()) {
		    	sendMessage("H");
		    	bl5.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    }
		    
		    // Pairs for bl6 to bl8 exist only for systemType 3.
		    if(systemType == 3) {
		    
		    if(bl6R.contains((int) x1,(int) y1) && !bl6.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("i");
		    	bl6.setPressed(true);
		    	br1.setPressed(true);	
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl6R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl6.isPressed() && br1.isPressed()) {
		    	sendMessage("j");
		    	bl6.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    
		    
		    if(bl6R.contains((int) x1,(int) y1) && !bl6.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("o");
		    	bl6.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl6R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl6.isPressed() && br2.isPressed()) {
		    	sendMessage("k");
		    	bl6.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    
		    
		    if(bl7R.contains((int) x1,(int) y1) && !bl7.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("I");
		    	bl7.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl7R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl7.isPressed() && br1.isPressed()) {
		    	sendMessage("J");
		    	bl7.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    if(bl7R.contains((int) x1,(int) y1) && !bl7.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("O");
		    	bl7.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl7R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl7.isPressed() && br2.isPressed()) {
		    	sendMessage("K");
		    	bl7.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    
		    
		    if(bl8R.contains((int) x1,(int) y1) && !bl8.isPressed()) {
		    	if(br1R.contains((int) x2,(int) y2) && !br1.isPressed()) {
		    	sendMessage("r");
		    	bl8.setPressed(true);
		    	br1.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl8R.contains((int) x1,(int) y1) || !br1R.contains((int) x2,(int) y2)) && bl8.isPressed() && br1.isPressed()) {
		    	sendMessage("d");
		    	bl8.setPressed(false);
		    	br1.setPressed(false);
		    }
		    
		    if(bl8R.contains((int) x1,(int) y1) && !bl8.isPressed()) {
		    	if(br2R.contains((int) x2,(int) y2) && !br2.isPressed()) {
		    	sendMessage("t");
		    	bl8.setPressed(true);
		    	br2.setPressed(true);
		    	 vibrator.vibrate(100);
		    	
		    	}
		    	}
		    if((!bl8R.contains((int) x1,(int) y1) || !br2R.contains((int) x2,(int) y2)) && bl8.isPressed() && br2.isPressed()) {
		    	sendMessage("f");
		    	bl8.setPressed(false);
		    	br2.setPressed(false);
		    	
		    }
		    
		    
		    }
	    }
	    }
}
	
	/**
	 * Registers a one-shot global layout listener that records the knob size and the joystick
	 * rectangles once the views have sizes, then centres both knobs on their joysticks.
	 */
	public void measureViews() {
		ViewTreeObserver vto = circle.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		        circleHeight = circle.getHeight(); 
		        circleWidth = circle.getWidth(); 
		        
			    leftJoystick = (RelativeLayout)  findViewById(R.id.leftJoystick);
		        
		        leftJoystickR = new Rect();
		        
		        
		        leftJoystick.getHitRect(leftJoystickR);
		        
			    rightJoystick = (RelativeLayout)  findViewById(R.id.rightJoystick);
		        
		        rightJoystickR = new Rect();
		        
		        rightJoystick.getHitRect(rightJoystickR);
		        
		        
		        RelativeLayout.LayoutParams circleLayoutParams  = (RelativeLayout.LayoutParams )circle.getLayoutParams();
		        circleLayoutParams.setMargins(leftJoystick.getLeft() + (leftJoystick.getWidth()/2) - circleWidth/2, leftJoystickR.centerY()+parent.getTop() - circleHeight/2, 0, 0);
		        circle.setLayoutParams(circleLayoutParams);
		        
		        RelativeLayout.LayoutParams circleRightLayoutParams  = (RelativeLayout.LayoutParams )circleRight.getLayoutParams();
		        circleRightLayoutParams.setMargins(rightJoystickR.left + (rightJoystick.getWidth()/2) - circleWidth/2, rightJoystickR.centerY()+parent.getTop() - circleHeight/2, 0, 0);
		        circleRight.setLayoutParams(circleRightLayoutParams);
		       
		        ViewTreeObserver obs = tank.getViewTreeObserver();

		        // Unregisters after the first pass so that this setup runs once; the removal goes
		        // through the tank view's observer rather than vto.
		        obs.removeGlobalOnLayoutListener(this); 
		    } 
		});
	}
	
	
    /**
     * Runs setupConnection every time the screen starts, so each start hands mHandler to the
     * service again and sends "%".
     */
    @Override
    public void onStart() { 
        super.onStart(); 
        if(D) Log.e(TAG, "++ ON START ++");

        setupConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sender thread waits on the runner between steps and sequences; it ends with the screen.
        if(senderThread != null) senderThread.interrupt();
    }
    /**
     * Takes the connection held by the application object and passes it mHandler before sending
     * "%". It must run before any sendMessage call, because that method dereferences
     * mConnectionService.
     */
    private void setupConnection() {
        Log.d(TAG, "setupConnection()");

       mConnectionService = ((BTConnectionTriggerApplication) getApplication()).getBtConnection();
       
        mConnectionService.changeHandler(mHandler);
	sendMessage("%");

    }

    /**
     * Called from both the UI thread and the sender thread. Messages sent while the state is not 3
     * are dropped, not queued, and empty strings are ignored.
     */
    private void sendMessage(String message) {
	   // check if connected (state 3)
        if (mConnectionService.getState() != 3) {
            // The sender thread sends too, and a toast needs the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JoystickActivity.this, getString(R.string.connection_notConnected), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // check if message to send exist
        if (message.length() > 0) {
            mConnectionService.write(message);
        }
    }

	
    
    // handles messages from the connection service
    private final Handler mHandler = new Handler() {
        BTConnectionTriggerApplication application;
		String[] values;
		// Which awaited tokens have arrived, indexed by their position in waitFor; it is replaced
		// with a fresh array after each complete set.
		boolean waited[] = new boolean[4];
		
		@Override
        public void handleMessage(Message msg) {
            
        	
            switch (msg.what) {

            case 1: // connection state changed
                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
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
            case 3: // message written
                byte[] writeBuf = (byte[]) msg.obj;
                String writeMessage = new String(writeBuf);
                Log.e("Me:  ", writeMessage);
                break;

	case 2: // message read
             application = (BTConnectionTriggerApplication) getApplication();

			byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
			String readMessage = new String(readBuf, 0, msg.arg1);
			// matches needs the whole string to fit. For example, "n;T0;m" shows compressor_on,
			// while "n;T1;m" or any other single digit shows compressor_off.
			if(readMessage.matches("^n;T\\d;m")) {
						values = readMessage.split(";");
						if((Integer.valueOf(values[1].replace("T", ""))) == 0)
			                compressor.setImageResource(R.drawable.compressor_on);
						else
							compressor.setImageResource(R.drawable.compressor_off);
						
					}
   
   
				else if (readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")) {
					values = readMessage.split(";");
				 	LFPressure = Integer.valueOf(values[1]);
			        lfpressureTV.setText((LFPressure + "PSI"));
		            
			        RFPressure = Integer.valueOf(values[2]);
		            rfpressureTV.setText((RFPressure + "PSI"));
		            LRPressure = Integer.valueOf(values[3]);
		            lrpressureTV.setText((LRPressure + "PSI"));
		            
		            RRPressure = Integer.valueOf(values[4]);
		            rrpressureTV.setText((RRPressure + "PSI"));
		            
		            tankPressure = Integer.valueOf(values[5]);
		            tankpressureTV.setText((tankPressure + "PSI"));
				    
			
				    lfWheel.setImageBitmap(application.getFrontBitmap(LFPressure));
                    rfWheel.setImageBitmap(application.getFrontBitmap(RFPressure));
                    rrWheel.setImageBitmap(application.getRearBitmap(RRPressure));
				    
                    lrWheel.setImageBitmap(application.getRearBitmap(LRPressure));
                    
                    
                    tank.setImageBitmap(application.getTankBitmap(tankPressure));
				    
                    
                    
		            // Each reading is coloured on its own, with inclusive bounds: with a range of
		            // 0 to 200, a reading of 200 stays OK and 201 takes TooHighPressureColor.
		            if ((RFPressure < frontAxisPressureMin || RFPressure > frontAxisPressureMax)) {
                		rfpressureTV.setTextColor(TooHighPressureColor);
                	} else {
                		rfpressureTV.setTextColor(OkPressureColor);
                	}
		            
		            if ((LFPressure < frontAxisPressureMin || LFPressure > frontAxisPressureMax)) {
                		lfpressureTV.setTextColor(TooHighPressureColor);
                	} else {
                		lfpressureTV.setTextColor(OkPressureColor);
                	}
		            
		            if ((RRPressure < rearAxisPressureMin || RRPressure > rearAxisPressureMax)) {
                		rrpressureTV.setTextColor(TooHighPressureColor);
                	} else {
                		rrpressureTV.setTextColor(OkPressureColor);
                	}
		            
		            if ((LRPressure < rearAxisPressureMin || LRPressure > rearAxisPressureMax)) {
                		lrpressureTV.setTextColor(TooHighPressureColor);
                	} else {
                		lrpressureTV.setTextColor(OkPressureColor);
                	}
		            
		            if ((tankPressure < minTankPressure || tankPressure > maxTankPressure)) {
                		tankpressureTV.setTextColor(TooHighPressureColor);
                	} else {
                		tankpressureTV.setTextColor(OkPressureColor);
                	}
				}
				else {
					// acknowledgement of a sequence step; wake the sender once all awaited parts arrived
					values = readMessage.split(";");
					// For a multi-token wait, waitFor "1u;2u" followed by replies carrying "2u"
					// and then "1u" sets waited[1], then waited[0], and the second reply wakes the
					// sender. The sender only builds sets of two or four tokens.
					if(waitFor.contains(";")) {
						String[] waitForSplitted = waitFor.split(";");
						if(waitFor.contains(values[1])) { 
							for(int i=0; i<waitForSplitted.length; i++) {
								if(values[1].equals(waitForSplitted[i])) { waited[i] = true; }
							}
	    		    	
						}
						if(waitForSplitted.length == 1 && waited[0]) {
							wakeThreadSynchronized(); 
							waited = new boolean[4];
						}
						if(waitForSplitted.length == 2 && waited[0] && waited[1]) {
							wakeThreadSynchronized();
							waited = new boolean[4];
						}
						if(waitForSplitted.length == 4 && waited[0] && waited[1] && waited[2] && waited[3]) {
							wakeThreadSynchronized();
							waited = new boolean[4];
						}}
					else {
					// For a single token, an exact match wakes the sender; for example, a delay
					// step's "t" matches a reply whose second field is "t".
					if(values[1].equals(waitFor)) { wakeThreadSynchronized(); }}
				}
                break;
                
            case 5: // toast
                Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

}

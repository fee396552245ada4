/*
 * Plays up to four stored command sequences over the shared Bluetooth connection and shows live
 * tank and wheel pressures. Each sequence is a '|'-separated list of steps read from preferences
 * in onCreate. A long press on a sequence button sets sequenceID and wakes one background sender
 * thread, which sends one step at a time. For steps flagged with ';1', the thread blocks on the
 * runner until the handler sees the matching acknowledgement. The handler also turns status lines
 * into pressures coloured against the configured limits, while sequenceID, isWaiting, waitFor and
 * senderOn carry state between the UI thread and the sender thread.
 */
package com.welnorio.airridebt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public class SequencesActivity extends Activity {
	private static final boolean D = true;

	TextView lfpressureTV, rfpressureTV, lrpressureTV, rrpressureTV, tankpressureTV, wheelspressureTV;
	volatile int targetPressure, tankPressure;
	volatile int wheelsPressure;
	volatile int whileI;
	volatile int LFPressure, RFPressure, LRPressure, RRPressure;
	/**
	 * Steps of the sequence being played, split from listaKomend on '|'; sleepThread replaces it
	 * with an empty array.
	 */
	volatile String[] komendy;
	volatile int listenFor;
	boolean listened = false;
	volatile boolean senderOn = false;
	String listaKomend;
	
	// Debugging
	public static final String TAG = "AirRideBT";
	/**
	 * Limits read from preferences; a reading outside its min..max pair is drawn in
	 * TooHighPressureColor.
	 */
	int tankMaxPressure, maxWheelPressure, frontAxisPressureMax, frontAxisPressureMin, rearAxisPressureMax,
			rearAxisPressureMin, minTankPressure, maxTankPressure;
	int TooHighPressureColor, OkPressureColor;
	/**
	 * Raw step lists for sequences 1 to 4, indexed by sequenceID - 1.
	 */
	String[] komendyString;
	private ConnectionService mConnectionService = null;
	//UI elements
	ImageView tank, wheels, compressor;
	int tankWidth, wheelsWidth, systemType;
	int tankHeight, wheelsHeight;
	// Layout Views
	Button sequence1, sequence2, sequence3, sequence4;
	boolean setted = false;
	boolean setted2 = false;

	Timer timer;
	Vibrator vibrator;

	SharedPreferences settings;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up the window layout
		setContentView(R.layout.sequences);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		settings = getSharedPreferences("AirRideBT", MODE_PRIVATE);

		komendyString = new String[] {
				settings.getString("sequenceNumber1symbole", ""),
				settings.getString("sequenceNumber2symbole", ""),
				settings.getString("sequenceNumber3symbole", ""),
				settings.getString("sequenceNumber4symbole", "") };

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
		
		// Average of the two axle maxima with integer division, e.g. 201 and 200 give 200; for
		// systemType 1 only the front maximum is kept.
		maxWheelPressure = (settings.getInt("frontAxisPressureMax", 200) + settings
				.getInt("rearAxisPressureMax", 200)) / 2;
		
		compressor = (ImageView) findViewById(R.id.compressor);
		systemType = settings.getInt("systemType", 3);
		if (systemType == 1) {
			maxWheelPressure = settings.getInt("frontAxisPressureMax", 200);
		}
		// Body of the sender thread, which loops while senderOn holds and plays
		// komendyString[sequenceID - 1] step by step. The runner object itself is the monitor
		// every wait here uses and that wakeThreadSynchronized notifies.
		runner = new Runnable() {

			@Override
			public void run() {
				while (senderOn == true) {
					if(sequenceID>0){
					listaKomend = komendyString[sequenceID - 1];
					komendy = listaKomend.split("\\|");
					whileI = 0;
					while (whileI < komendy.length) {
						// delay commands (ms)
						if (!komendy[whileI].contains("PSI") && komendy[whileI].contains("ms")) {
							// A delay step such as '500ms;1' is sent as 'm 500' and always waits
							// for a reply whose second field is 't', whatever its flag.
							String[] komenda = komendy[whileI].split(";");
							waitFor = "t";
							isWaiting = true;
							sendMessage("m " + komenda[0].replace("ms", ""));
							// The acknowledgement clears isWaiting, so one handled before this wait
							// still lets the thread on. A cancel interrupts the wait and ends the
							// thread.
							synchronized (this) {
								try {
									while (isWaiting) wait();
								} catch (InterruptedException e) {
									return;
								}
							}
						} else {
							// pressure commands (PSI)
							if (komendy[whileI].contains("PSI") && !komendy[whileI].contains("ms")) {
								String[] komenda = komendy[whileI].split(";");
								// A PSI step must carry a ';' and a numeric flag, as komenda[1] is
								// read here. Only flag 1 sets waitFor and isWaiting; with any
								// other flag isWaiting stays false, so the wait below falls
								// through. Letters are tested in turn and the last one found
								// decides waitFor.
								if (Integer.valueOf(komenda[1]) == 1) {
									if(komenda[0].contains("V")){
										waitFor = "1=";
									}
									if(komenda[0].contains("B")){
										waitFor = "2=";
									}
									if(komenda[0].contains("N")){
										waitFor = "3=";
									}
									if(komenda[0].contains("M")){
										waitFor = "4=";
									}
									if(komenda[0].contains("C")){
										waitFor = "1=;2=;3=;4=";
									}
									if(komenda[0].contains("c")){
										waitFor = "1=;2=";
									}
									if(komenda[0].contains("v")){
										waitFor = "3=;4=";
									}
									if(komenda[0].contains("b")){
										waitFor = "1=;3=";
									}
									if(komenda[0].contains("n")){
										waitFor = "2=;4=";
									}
									// waitFor and isWaiting are set before sending, so an
									// acknowledgement that arrives quickly is matched and not lost.
									isWaiting = true;
								}
								// The 'PSI' marker is stripped, e.g. 'V120PSI;1' waits for '1='
								// and sends 'V120'.
								sendMessage(komenda[0].replace("PSI", ""));
								synchronized (this) {
									try {
										while (isWaiting) wait();
									} catch (InterruptedException e) {
										return;
									}
								}
							} else {
								// normal sending
								String[] komenda = komendy[whileI].split(";");
								// A step with no ';' field is skipped: nothing is sent and nothing
								// is waited for.
								if(komenda.length>1){
								if (Integer.valueOf(komenda[1]) == 1) {
									// Lower-case letters wait for one wheel's 'u' or 'd' reply and
									// upper-case letters for groups. A later match overwrites an
									// earlier one, e.g. 'wE;1' first sets '1u' and then all four
									// 'd' replies.
									if(komenda[0].contains("w")){
										waitFor = "1u";
									}
									if(komenda[0].contains("e")){
										waitFor = "1d";
									}
									if(komenda[0].contains("r")){
										waitFor = "2u";
									}
									if(komenda[0].contains("t")){
										waitFor = "2d";
									}
									if(komenda[0].contains("y")){
										waitFor = "3u";
									}
									if(komenda[0].contains("u")){
										waitFor = "3d";
									}
									if(komenda[0].contains("i")){
										waitFor = "4u";
									}
									if(komenda[0].contains("o")){
										waitFor = "4d";
									}
									if(komenda[0].contains("W")){
										waitFor = "1u;2u;3u;4u";
									}
									if(komenda[0].contains("E")){
										waitFor = "1d;2d;3d;4d";
									}
									if(komenda[0].contains("R")){
										waitFor = "1u;2u";
									}
									if(komenda[0].contains("T")){
										waitFor = "1d;2d";
									}
									if(komenda[0].contains("Y")){
										waitFor = "3u;4u";
									}
									if(komenda[0].contains("U")){
										waitFor = "3d;4d";
									}
									if(komenda[0].contains("I")){
										waitFor = "2u;4u";
									}
									if(komenda[0].contains("O")){
										waitFor = "2d;4d";
									}
									if(komenda[0].contains("P")){
										waitFor = "1u;3u";
									}
									if(komenda[0].contains("Z")){
										waitFor = "1d;3d";
									}
									// Set before sending, as for the pressure steps.
									isWaiting = true;
								 }
								sendMessage(komenda[0]);
								synchronized (this) {
									try {
										while (isWaiting) wait();
									} catch (InterruptedException e) {
										return;
									}
								}
								}
							}
						}
						// After the last step, send "!" to stop, release the buttons on the UI
						// thread, and park the thread until the next sequence is started; a long
						// press sets sequenceID and wakes it.
						if(whileI+1==komendy.length){
							sendMessage("!");
							runOnUiThread(new Runnable() {
								public void run() {
									sequence1.setPressed(false);
									sequence2.setPressed(false);
									sequence3.setPressed(false);
									sequence4.setPressed(false);
								}
							});
							vibrator.vibrate(100);
							sequenceID=0;
							synchronized (this) {
								try {
									while (sequenceID == 0) wait();
								} catch (InterruptedException e) {
									return;
								}
							}
							
						}
						// After a park and a wake this makes whileI equal komendy.length, ending
						// the inner loop so the outer loop reloads the steps for the new
						// sequenceID.
						whileI++;
					}}
				}
			}
		};
		// Created but not started; the first long press starts it through wakeThreadSynchronized.
		senderThread = new Thread(runner);
		sequence1 = (Button) findViewById(R.id.sequence1);
		sequence2 = (Button) findViewById(R.id.sequence2);
		sequence3 = (Button) findViewById(R.id.sequence3);
		sequence4 = (Button) findViewById(R.id.sequence4);
		
		// One listener serves all four buttons, so pressedTime holds the time of the latest
		// ACTION_DOWN on any of them.
		View.OnTouchListener sequencesOnTouchListener = new View.OnTouchListener() {
			long pressedTime=0;
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				int thisSequenceID=-1;
				switch (v.getId()) {
				case R.id.sequence1:
					thisSequenceID=1;
					break;
				case R.id.sequence2:
					thisSequenceID=2;
					break;
				case R.id.sequence3:
					thisSequenceID=3;
					break;
				case R.id.sequence4:
					thisSequenceID=4;
					break;

				}
				
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					pressedTime = System.currentTimeMillis();
					v.setPressed(true);
					// Touching any button while a sequence runs stops it at once: the buttons are
					// released, the sender thread is interrupted, which ends it, and "!" is sent.
					if(sequenceID!=0){
						sequence1.setPressed(false);
						sequence2.setPressed(false);
						sequence3.setPressed(false);
						sequence4.setPressed(false);
						vibrator.vibrate(100);
						synchronized (runner) {
							sequenceID=0;
							senderOn = false;
							senderThread.interrupt();
							// Dropped so the next long press builds a fresh Thread from runner, as
							// an interrupted thread has returned from run.
							senderThread = null;
							sendMessage("!");
						}
					}
					}



				if (me.getAction() == MotionEvent.ACTION_UP) {
					
					// a sequence starts only after a press longer than one second
					long timeDelta = System.currentTimeMillis()-pressedTime;
					 // E.g. a 1500 ms hold gives 1.5 and starts a sequence; a hold of exactly 1000
					 // ms gives 1.0 and only releases the button.
					 if (timeDelta / 1000.0f > 1){
					// ACTION_DOWN already reset sequenceID to 0 if a sequence was running. So a
					// long press on any button, including the running one, cancels the sequence
					// and then starts the pressed one.
					if(sequenceID==0 || sequenceID!=thisSequenceID){
						sequence1.setPressed(false);
						sequence2.setPressed(false);
						sequence3.setPressed(false);
						sequence4.setPressed(false);

						sequenceID=thisSequenceID;
						vibrator.vibrate(100);
						v.setPressed(true);
						// The thread parked after the last sequence plays this one; a new one is
						// made only when none is alive, after a cancel ended it.
						if (senderThread == null || !senderThread.isAlive())
							senderThread = new Thread(runner);
						wakeThreadSynchronized();}}else{v.setPressed(false);}
				}
				
				return true;
			}
		};
		sequence1.setOnTouchListener(sequencesOnTouchListener);
		sequence2.setOnTouchListener(sequencesOnTouchListener);
		sequence3.setOnTouchListener(sequencesOnTouchListener);
		sequence4.setOnTouchListener(sequencesOnTouchListener);


	}

	/**
	 * Records the tank and wheels image sizes after the next layout pass, then removes the
	 * listener so later layouts leave them unchanged.
	 */
	public void measureViews() {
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
	Thread senderThread;
	/**
	 * 1 to 4 for the sequence to play, 0 when none. It is written by the touch listener and the
	 * sender thread, and the sender thread parks while it is 0.
	 */
	volatile int sequenceID=0;
	Runnable runner;
	
	/**
	 * Starts the sender thread on first use, otherwise wakes it from its wait. senderOn is set
	 * first so the loop keeps running once it wakes, and isWaiting is cleared so a step's wait
	 * ends.
	 */
	public void wakeThreadSynchronized() {
		senderOn = true;
		isWaiting = false;
		if (senderThread != null) {
			// A thread in state NEW is started rather than notified.
			if (senderThread.getState() == Thread.State.NEW) {
				senderThread.start();
			} else {
				synchronized (runner) {
					// The woken thread rechecks isWaiting or sequenceID in its wait loop, so a
					// notify that changes neither puts it back to waiting.
					runner.notify();
				}
			}
		}
	}
	
	/**
	 * Reply codes the current step waits for, ';'-separated when several are needed, e.g. '1=;2='.
	 */
	volatile String waitFor ="";
	/**
	 * Set by a flagged step before sending and cleared by wakeThreadSynchronized; the sender
	 * thread waits while it is true.
	 */
	volatile boolean isWaiting = false;
	/**
	 * Receives the connection service's messages: what 2 carries received bytes, 3 written bytes,
	 * 1 a state change and 5 a toast text.
	 */
	private final Handler mHandler = new Handler() {
		BTConnectionTriggerApplication application;
		String[] values;
		// Marks which parts of a multi-reply waitFor have arrived, by their position in waitFor;
		// it is replaced with a new array after each completed wait.
		boolean [] waited =new boolean[4];
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// construct a string from the buffer
				byte[] readBuf = (byte[]) msg.obj;
				String readMessage = new String(readBuf, 0, msg.arg1);
				application = ((BTConnectionTriggerApplication) SequencesActivity.this.getApplication());

				// A compressor line such as 'n;T0;m': T0 shows the compressor on, any other digit
				// shows it off.
				if (readMessage.matches("^n;T\\d;m")) {
					values = readMessage.split(";");
					if (Integer.valueOf(values[1].replace("T", "")) == 0) {
						compressor.setImageResource(R.drawable.compressor_on);
					} else {
						compressor.setImageResource(R.drawable.compressor_off);
					}
				}

				else if (readMessage.matches("^n;\\d+;\\d+;\\d+;\\d+;\\d+;m")) {
					// A pressure line 'n;LF;RF;LR;RR;tank;m', e.g. 'n;80;82;60;62;140;m' gives a
					// tank pressure of 140.
					values = readMessage.split(";");
					LFPressure = Integer.valueOf(values[1]);
					lfpressureTV.setText(LFPressure + "PSI");
					RFPressure = Integer.valueOf(values[2]);
					rfpressureTV.setText(RFPressure + "PSI");
					LRPressure = Integer.valueOf(values[3]);
					lrpressureTV.setText(LRPressure + "PSI");
					RRPressure = Integer.valueOf(values[4]);
					rrpressureTV.setText(RRPressure + "PSI");
					tankPressure = Integer.valueOf(values[5]);
					tankpressureTV.setText(tankPressure + "PSI");
					// The integer division runs before Math.round, so the average is truncated: a
					// sum of 284 and a sum of 285 both give 71.
					wheelsPressure = Math.round(
							(LFPressure + RFPressure + LRPressure + RRPressure) / 4);
					if(systemType==1){
						wheelsPressure = Math.round(
								(LFPressure + RFPressure) / 2);
					}
					wheelspressureTV.setText(wheelsPressure+" PSI");

					wheels.setImageBitmap(application
							.getFrontBitmap(wheelsPressure));
					tank.setImageBitmap(application.getTankBitmap(tankPressure));
					// Wheels are checked against their axle's limits and the tank against its own.
					// The bounds are inclusive, so a reading equal to a limit shows as OK.
					if (RFPressure < frontAxisPressureMin
							|| RFPressure > frontAxisPressureMax) {
						rfpressureTV.setTextColor(TooHighPressureColor);
					} else {
						rfpressureTV.setTextColor(OkPressureColor);
					}
					if (LFPressure < frontAxisPressureMin
							|| LFPressure > frontAxisPressureMax) {
						lfpressureTV.setTextColor(TooHighPressureColor);
					} else {
						lfpressureTV.setTextColor(OkPressureColor);

					}
					if (RRPressure < rearAxisPressureMin
							|| RRPressure > rearAxisPressureMax) {
						rrpressureTV.setTextColor(TooHighPressureColor);
					} else {
						rrpressureTV.setTextColor(OkPressureColor);
					}
					if (LRPressure < rearAxisPressureMin
							|| LRPressure > rearAxisPressureMax) {
						lrpressureTV.setTextColor(TooHighPressureColor);
					} else {
						lrpressureTV.setTextColor(OkPressureColor);
					}
					
					if (tankPressure < minTankPressure
							|| tankPressure > maxTankPressure) {
						tankpressureTV.setTextColor(TooHighPressureColor);
					} else {
						tankpressureTV.setTextColor(OkPressureColor);
					}
				}

				else {
					// acknowledgements the sender thread is waiting for
					values = readMessage.split(";");
						// Each reply equal to a part of waitFor marks that part's position, and
						// the thread wakes once every part of a two- or four-part waitFor is
						// marked. E.g. for '1=;3=', the reply '3=' sets waited[1], then '1=' sets
						// waited[0] and wakes the thread.
						if(waitFor.contains(";")){
							String [] waitForSplitted =	waitFor.split(";");
							if(waitFor.contains(values[1])){
								for (int i = 0; i < waitForSplitted.length; i++) {
									if(values[1].equals(waitForSplitted[i])){
										waited [i] =true;
									}
								}
							}
							if(waitForSplitted.length==1 && waited[0] == true ){
									wakeThreadSynchronized();
								waited =new boolean[4];
							}
							if(waitForSplitted.length==2 && waited[0] == true  && waited[1] == true ){
									wakeThreadSynchronized();
								
								waited =new boolean[4];
							}
							if(waitForSplitted.length==4 && waited[0] == true  && waited[1] == true  && waited[2] == true  && waited[3] == true){
									wakeThreadSynchronized();
								
								waited =new boolean[4];
							}
							
							}
						else{
						// A single-reply waitFor must equal the second field exactly, e.g. 't' for
						// a delay step.
						if(values[1].equals(waitFor)){
							wakeThreadSynchronized();
							
						}}
				}
				break;
			case 3:
				// Echo of what was written, which is only logged.
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				Log.e("Me:  ", writeMessage);
				break;
			case 1:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// State codes 3, 2 and 0 are only logged here.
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
			case 5:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Clears senderOn so the sender loop stops at its next check, and empties the current step
	 * list.
	 */
	public void sleepThread() {
		senderOn = false;
		komendy = new String[0];
		listaKomend = "";
	}

	@Override
	public void onStart() {
		super.onStart();

		if (D)
			Log.e(TAG, "++ ON START ++");

		setupConnection();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sender thread waits on the runner between steps and sequences; it ends with the screen.
		if (senderThread != null) senderThread.interrupt();
	}

	/**
	 * Points the shared connection service at this screen's handler, then sends '%'; it runs on
	 * every onStart.
	 */
	private void setupConnection() {
		Log.d(TAG, "setupConnection()");

		mConnectionService = ((BTConnectionTriggerApplication) getApplication())
				.getBtConnection();
		mConnectionService.changeHandler(mHandler);
		sendMessage("%");
	}

	/**
	 * Called from both the UI thread and the sender thread. Nothing is written unless the service
	 * state is 3, the code the handler logs as connected, and an empty message is dropped.
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mConnectionService.getState() != 3) {
			// The sender thread sends too, and a toast needs the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SequencesActivity.this, getString(R.string.connection_notConnected),
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			mConnectionService.write(message);
		}
	}
}

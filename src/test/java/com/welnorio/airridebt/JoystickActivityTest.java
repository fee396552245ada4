/*
 * Exercises the joystick screen: multi-finger touches on the sticks, the trigger that switches to
 * tilting, and stored sequences played by a sender thread that waits for replies, can be cancelled
 * and must not pile up.
 */
package com.welnorio.airridebt;

import static com.welnorio.airridebt.PilotActivityTest.touch;
import static com.welnorio.airridebt.SequencesActivityTest.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoystickActivityTest {

	private static JoystickActivity open(AppRig rig) {
		rig.startMain().get().findViewById(R.id.joystick).performClick();
		JoystickActivity joystick = rig.startNext(JoystickActivity.class).get();
		// The screen sends '%' on opening; later waits list it first because they match the tail
		// of everything received.
		rig.waitForCommands("%");
		return joystick;
	}

	/** A touch event on the sticks' parent with one finger on each of the given buttons. */
	private static void fingers(JoystickActivity joystick, int action, int... buttons) {
		View parent = joystick.findViewById(R.id.parent);
		PointerProperties[] properties = new PointerProperties[buttons.length];
		PointerCoords[] coords = new PointerCoords[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			View button = joystick.findViewById(buttons[i]);
			properties[i] = new PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			coords[i].x = button.getWidth() / 2f;
			coords[i].y = button.getHeight() / 2f;
			// Adds each ancestor's offset on the way from the button up to the parent, giving
			// coordinates relative to the parent; the button must lie inside it.
			for (View v = button; v != parent; v = (View) v.getParent()) {
				coords[i].x += v.getLeft();
				coords[i].y += v.getTop();
			}
		}
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, buttons.length, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	@Test
	public void twoFingersDriveAnAxleAndTheTriggerLetsOneFingerTilt() throws Exception {
		AppRig rig = new AppRig().licensed();
		JoystickActivity joystick = open(rig);

		fingers(joystick, MotionEvent.ACTION_DOWN, R.id.bl1);
		// The pointer index shifted into the action says the second finger, br1, is the one going
		// down.
		fingers(joystick, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), R.id.bl1, R.id.br1);
		fingers(joystick, MotionEvent.ACTION_MOVE, R.id.bl1, R.id.br1);
		// With both fingers held, R is the same letter as PilotActivity's front-axle up.
		rig.waitForCommands("%", "R");
		fingers(joystick, MotionEvent.ACTION_UP, R.id.bl1);
		rig.waitForCommands("%", "R", "!");

		fingers(joystick, MotionEvent.ACTION_DOWN, R.id.functionalityTrigger);
		fingers(joystick, MotionEvent.ACTION_UP, R.id.functionalityTrigger);
		// A full tap on the trigger must show the right circle before one-finger tilting is tried.
		assertEquals(View.VISIBLE, joystick.findViewById(R.id.circleRight).getVisibility());
		fingers(joystick, MotionEvent.ACTION_DOWN, R.id.bl1);
		// Now a single finger on bl1 sends R and U, front-axle up and rear-axle down in
		// PilotActivity's letters.
		rig.waitForCommands("%", "R", "!", "R", "U");
	}

	@Test
	public void aLongPressPlaysTheStoredSequence() throws Exception {
		AppRig rig = new AppRig().licensed();
		// rear-left to 40 PSI, then rear-right up for 300 ms; both wait for their replies
		rig.prefs().edit().putString("sequenceNumber1symbole", "M 40PSI;1|y 300;1").commit();
		JoystickActivity joystick = open(rig);

		longPress(joystick.findViewById(R.id.sequence1));
		// M 40PSI goes out as "M 40" and y 300 as "y 300"; '!' follows the last step.
		rig.waitForCommands("%", "M 40", "y 300", "!");

		// played again by the thread that parked after the first run, with none left behind
		Thread first = joystick.senderThread;
		longPress(joystick.findViewById(R.id.sequence1));
		rig.waitForCommands("%", "M 40", "y 300", "!", "M 40", "y 300", "!");
		// The first sender either played the replay itself or has ended, so no second thread is
		// left running beside it.
		assertTrue(first == joystick.senderThread || !first.isAlive());
	}

	@Test
	public void anAcknowledgementHandledBeforeTheSenderWaitsStillWakesIt() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putString("sequenceNumber1symbole", "50ms;1|y 100;1").commit();
		JoystickActivity joystick = open(rig);

		synchronized (joystick.runner) { // keeps the sender from its wait until the reply is handled
			longPress(joystick.findViewById(R.id.sequence1));
			rig.waitForCommands("%", "m 50");
			// "50ms" went out as "m 50"; holding the monitor for 300 ms lets the module's reply be
			// handled while the sender is still kept from waiting, and "y 100" can only follow if
			// that early reply is not lost.
			long end = System.currentTimeMillis() + 300;
			AppRig.waitUntil(() -> System.currentTimeMillis() > end);
		}
		rig.waitForCommands("%", "m 50", "y 100", "!");
	}

	@Test
	public void aTouchCancelsTheRunningSequenceAndEndsItsThread() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putString("sequenceNumber1symbole", "r 9000;1|200ms;1").commit();
		JoystickActivity joystick = open(rig);

		longPress(joystick.findViewById(R.id.sequence1));
		rig.waitForCommands("%", "r 9000");
		Thread sender = joystick.senderThread;
		// Touching another sequence button cancels the 9000 ms step early: '!' is sent and the
		// sender thread must end.
		touch(joystick.findViewById(R.id.sequence2), MotionEvent.ACTION_DOWN);
		rig.waitForCommands("%", "r 9000", "!");
		AppRig.waitUntil(() -> !sender.isAlive());
	}

	@Test
	public void withTheLinkDownASequenceSaysNotConnected() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putString("sequenceNumber1symbole", "50ms;1").commit();
		JoystickActivity joystick = open(rig);
		((BTConnectionTriggerApplication) rig.app).getBtConnection().stop();

		// stop sets state 0, so the sequence is refused with the not-connected toast instead of
		// being written.
		longPress(joystick.findViewById(R.id.sequence1));
		AppRig.waitUntil(() -> ShadowToast.showedToast(rig.app.getString(R.string.connection_notConnected)));
	}
}

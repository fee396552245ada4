/*
 * Tests playing stored sequences from the sequences screen. A stored sequence lists its steps
 * separated by "|". A step flagged ";1" holds the next one back until the module replies. The
 * tests hold a sequence button past a second and follow the commands the module receives. They
 * also follow the senderThread that plays them, which ends each run with "!", and a touch during
 * play sends "!" and ends that thread. With the link down, a not-connected toast is shown instead.
 */
package com.welnorio.airridebt;

import static com.welnorio.airridebt.PilotActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SequencesActivityTest {

	/** Holds the button for more than a second, as a sequence or preset start needs. */
	static void longPress(View button) throws InterruptedException {
		touch(button, MotionEvent.ACTION_DOWN);
		Thread.sleep(1100);
		touch(button, MotionEvent.ACTION_UP);
	}

	@Test
	public void playsTheStepsInOrderEachAfterItsAcknowledgement() throws Exception {
		AppRig rig = new AppRig().licensed();
		// front-left up for 9 s, a 200 ms delay, rear-left to 40 PSI; each waits for its reply
		rig.prefs().edit().putString("sequenceNumber1symbole", "r 9000;1|200ms;1|M 40PSI;1").commit();
		rig.startMain().get().findViewById(R.id.sequences).performClick();
		SequencesActivity activity = rig.startNext(SequencesActivity.class).get();
		View sequence1 = activity.findViewById(R.id.sequence1);
		rig.waitForCommands("%");

		longPress(sequence1);
		rig.waitForCommands("%", "r 9000");
		// Kept so the second run can be compared with the thread that played the first.
		Thread first = activity.senderThread;
		// 300 ms later "r 9000" is still the last command and the button still pressed, so the
		// thread is held at the first step waiting for its reply.
		long end = System.currentTimeMillis() + 300;
		AppRig.waitUntil(() -> System.currentTimeMillis() > end);
		List<String> received = rig.module.received();
		assertEquals("r 9000", received.get(received.size() - 1));
		assertTrue(sequence1.isPressed());

		rig.module.send("n;2u;m"); // the module's reply when the front-left wheel is done
		// The "200ms" and "M 40PSI" symbols go out as "m 200" and "M 40", followed by the closing
		// "!".
		rig.waitForCommands("%", "r 9000", "m 200", "M 40", "!");
		AppRig.waitUntil(() -> !sequence1.isPressed());

		// the next run is played by the thread that parked after this one, with none left behind
		longPress(sequence1);
		rig.waitForCommands("%", "r 9000", "m 200", "M 40", "!", "r 9000");
		assertTrue(first == activity.senderThread || !first.isAlive());
	}

	@Test
	public void aTouchStopsTheRunningSequenceAndEndsItsThread() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putString("sequenceNumber1symbole", "r 9000;1|200ms;1").commit();
		rig.startMain().get().findViewById(R.id.sequences).performClick();
		SequencesActivity activity = rig.startNext(SequencesActivity.class).get();
		rig.waitForCommands("%");

		longPress(activity.findViewById(R.id.sequence1));
		rig.waitForCommands("%", "r 9000");
		Thread sender = activity.senderThread;
		// A touch down on the running sequence's button sends "!", after which the sender thread
		// exits.
		touch(activity.findViewById(R.id.sequence1), MotionEvent.ACTION_DOWN);
		rig.waitForCommands("%", "r 9000", "!");
		AppRig.waitUntil(() -> !sender.isAlive());
	}

	@Test
	public void withTheLinkDownASequenceSaysNotConnected() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putString("sequenceNumber1symbole", "50ms;1").commit();
		rig.startMain().get().findViewById(R.id.sequences).performClick();
		View sequence1 = rig.startNext(SequencesActivity.class).get().findViewById(R.id.sequence1);
		((BTConnectionTriggerApplication) rig.app).getBtConnection().stop();

		// The link was stopped after the screen opened, so the start attempt itself meets the down
		// link.
		longPress(sequence1);
		AppRig.waitUntil(() -> ShadowToast.showedToast(rig.app.getString(R.string.connection_notConnected)));
	}
}

/*
 * Tests the manual pilot screen with system type 2 stored. Holding b3 sends "R" on touch down and
 * "D" on release, and b1, b5, b13 and b17 are disabled while b3 stays enabled. touch is shared
 * with other tests.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PilotActivityTest {

	/** Sends one touch event at the middle of the view. */
	static void touch(View view, int action) {
		// Half the width and height keep the point inside the view whatever size layout gave it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	@Test
	public void holdingAButtonRunsItsValveAndType2LeavesOnlyTheAxlePairs() throws Exception {
		AppRig rig = new AppRig().licensed();
		// Stored before the main screen starts, so the pilot screen reads 2 when it opens.
		rig.prefs().edit().putInt("systemType", 2).commit();
		rig.startMain().get().findViewById(R.id.pilot).performClick();
		PilotActivity pilot = rig.startNext(PilotActivity.class).get();

		touch(pilot.findViewById(R.id.b3), MotionEvent.ACTION_DOWN);
		rig.waitForCommands("R");
		touch(pilot.findViewById(R.id.b3), MotionEvent.ACTION_UP);
		rig.waitForCommands("R", "D");

		for (int id : new int[] { R.id.b1, R.id.b5, R.id.b13, R.id.b17 }) {
			assertFalse(pilot.findViewById(id).isEnabled());
		}
		assertTrue(pilot.findViewById(R.id.b3).isEnabled());
	}
}

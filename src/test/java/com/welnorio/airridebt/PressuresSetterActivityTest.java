/*
 * Tests the screen that shows the module's pressures and applies presets. open waits for the "%"
 * the screen sends on opening, so later waits start from a known command list. One test pushes
 * pressures and a compressor state from the module, then checks the texts, their colours against
 * the stored front-axle maximum, and the compressor image. The other shows that a long press of a
 * preset button sends the stored front and rear pressures. The button stays pressed after the
 * finger lifts until the screen releases it.
 */
package com.welnorio.airridebt;

import static com.welnorio.airridebt.PilotActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressuresSetterActivityTest {

	private static PressuresSetterActivity open(AppRig rig) {
		rig.startMain().get().findViewById(R.id.pressuresSetter).performClick();
		PressuresSetterActivity screen = rig.startNext(PressuresSetterActivity.class).get();
		rig.waitForCommands("%");
		return screen;
	}

	private static String text(PressuresSetterActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheModulesPressuresAndCompressor() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putInt("frontAxisPressureMax", 81).commit();
		PressuresSetterActivity screen = open(rig);

		rig.module.setPressures(80, 82, 90, 91, 140);
		rig.module.setCompressor(0);
		ImageView compressor = screen.findViewById(R.id.compressor);
		// The image change shows the module's update has been displayed, so the texts read below
		// are current.
		AppRig.waitUntil(() -> shadowOf(compressor.getDrawable()).getCreatedFromResId() == R.drawable.compressor_on);

		assertEquals("80 PSI", text(screen, R.id.lfpressureTV));
		assertEquals("82 PSI", text(screen, R.id.rfpressureTV));
		assertEquals("90 PSI", text(screen, R.id.lrpressureTV));
		assertEquals("91 PSI", text(screen, R.id.rrpressureTV));
		assertEquals("140 PSI", text(screen, R.id.tankpressureTV));
		assertEquals("85 PSI", text(screen, R.id.wheelspressureTV));
		// With frontAxisPressureMax at 81, right-front 82 is above it and gets the too-high
		// colour, while left-front 80 keeps the ok colour.
		assertEquals(screen.getColor(R.color.tooHighPressure), ((TextView) screen.findViewById(R.id.rfpressureTV)).getCurrentTextColor());
		assertEquals(screen.getColor(R.color.okPressure), ((TextView) screen.findViewById(R.id.lfpressureTV)).getCurrentTextColor());
	}

	@Test
	public void aLongPressSetsThePresetUntilTheFourthWheelIsSet() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putInt("dailyRideFront", 80).putInt("dailyRideRear", 90).commit();
		PressuresSetterActivity screen = open(rig);
		Button dailyRide = screen.findViewById(R.id.secondSet);

		// The short tap before the hold adds nothing: after "%" the only expected command is "C 80
		// 90", built from the stored dailyRideFront 80 and dailyRideRear 90.
		touch(dailyRide, MotionEvent.ACTION_DOWN);
		touch(dailyRide, MotionEvent.ACTION_UP);
		touch(dailyRide, MotionEvent.ACTION_DOWN);
		// 1100 ms is past the one-second hold a preset start needs.
		Thread.sleep(1100);
		touch(dailyRide, MotionEvent.ACTION_UP);
		assertTrue(dailyRide.isPressed());

		rig.waitForCommands("%", "C 80 90");
		AppRig.waitUntil(() -> !dailyRide.isPressed());
	}
}

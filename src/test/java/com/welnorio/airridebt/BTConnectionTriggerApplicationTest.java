/*
 * Checks the front gauge's scale and caching on a licensed app whose stored front maximum is 160.
 */
package com.welnorio.airridebt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BTConnectionTriggerApplicationTest {

	@Test
	public void halfTheMaximumFillsTheLowerHalfAndIsDrawnOnce() throws Exception {
		AppRig rig = new AppRig().licensed();
		rig.prefs().edit().putInt("frontAxisPressureMax", 160).commit();
		// The pixel checks only hold if starting the main screen has made 160 the front maximum.
		rig.startMain();
		BTConnectionTriggerApplication app = (BTConnectionTriggerApplication) rig.app;

		Bitmap gauge = app.getFrontBitmap(80);
		int ok = app.getColor(R.color.okPressure);
		int middle = gauge.getWidth() / 2, half = gauge.getHeight() / 2;
		assertEquals(ok, gauge.getPixel(middle, gauge.getHeight() - 1));
		// 80 of 160 fills 100 * 80 / 160 = 50 rows, rows 50 to 99, so row 50 is filled and row 49
		// is the first gray one.
		assertEquals(ok, gauge.getPixel(middle, half));
		assertEquals(Color.DKGRAY, gauge.getPixel(middle, half - 1));
		assertEquals(Color.DKGRAY, gauge.getPixel(middle, 0));
		assertSame(gauge, app.getFrontBitmap(80));
	}
}

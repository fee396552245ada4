/*
 * Keeps what outlives one screen: the shared ConnectionService, which screens fetch and point at
 * their own handler, and three gauge bitmap caches for tank, front and rear. Each getter draws a
 * gauge on the first request for a pressure and returns that same Bitmap afterwards.
 */
package com.welnorio.airridebt;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the screens share: the one connection to the module and the pressure gauge bitmaps,
 * each built once per pressure value.
 */
public class BTConnectionTriggerApplication extends Application {
	private static final int GAUGE_WIDTH = 40;
	private static final int GAUGE_HEIGHT = 100;

	private ConnectionService btConnection;
	private int maxTank = 200;
	private int maxFront = 200;
	private int maxRear = 200;
	private final Map<Integer, Bitmap> tankBitmaps = new HashMap<Integer, Bitmap>();
	private final Map<Integer, Bitmap> frontBitmaps = new HashMap<Integer, Bitmap>();
	private final Map<Integer, Bitmap> rearBitmaps = new HashMap<Integer, Bitmap>();

	public ConnectionService getBtConnection() {
		return btConnection;
	}

	public void setBtConnection(ConnectionService btConnection) {
		this.btConnection = btConnection;
	}

	public void setBitmapsParams(int maxTank, int maxFront, int maxRear) {
		this.maxTank = maxTank;
		this.maxFront = maxFront;
		this.maxRear = maxRear;
		// Every cached gauge was scaled to the old maximum, so all three caches are emptied.
		tankBitmaps.clear();
		frontBitmaps.clear();
		rearBitmaps.clear();
	}

	public Bitmap getTankBitmap(int pressure) {
		return gauge(tankBitmaps, pressure, maxTank);
	}

	public Bitmap getFrontBitmap(int pressure) {
		return gauge(frontBitmaps, pressure, maxFront);
	}

	public Bitmap getRearBitmap(int pressure) {
		return gauge(rearBitmaps, pressure, maxRear);
	}

	/** A gauge filled from the bottom in proportion to pressure / max. */
	private Bitmap gauge(Map<Integer, Bitmap> cache, int pressure, int max) {
		// Keyed by raw pressure: with maximum 200, pressures 250 and 300 are separate entries
		// holding the same full image.
		Bitmap bitmap = cache.get(pressure);
		if (bitmap == null) {
			int level = Math.max(0, Math.min(pressure, max));
			// Integer scaling: 80 of 160 gives 100 * 80 / 160 = 50 filled rows, 1 of 200 rounds
			// down to 0, and max 0 yields an empty gauge rather than a division by zero.
			int filled = max > 0 ? GAUGE_HEIGHT * level / max : 0;
			bitmap = Bitmap.createBitmap(GAUGE_WIDTH, GAUGE_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.DKGRAY);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.okPressure));
			canvas.drawRect(0, GAUGE_HEIGHT - filled, GAUGE_WIDTH, GAUGE_HEIGHT, paint);
			cache.put(pressure, bitmap);
		}
		return bitmap;
	}
}

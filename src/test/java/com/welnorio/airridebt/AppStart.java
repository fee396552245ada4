package com.welnorio.airridebt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnorio.airridebt.stubs.LicenseServerStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone would (not a test: the normal test run leaves it out): Bluetooth on,
 * the module paired with no licence code set, the licence server stand-in running. Prints the
 * screen that shows and its texts, and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		LicenseServerStandIn licenseServer = new LicenseServerStandIn();
		licenseServer.start();
		try {
			AppRig rig = new AppRig();
			show(rig.startMain().get());
			// This is null if no toast was shown.
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			show(rig.startNext(LicenseActivity.class).get());
		} finally {
			licenseServer.stop();
		}
	}

	private static void show(Activity activity) throws Exception {
		System.out.println("screen: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Bitmap.createBitmap throws if the laid-out width or height is 0. Real pixels need the
		// NATIVE graphics mode set above.
		Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screenshot));
		// The target directory must already exist, or FileOutputStream throws.
		File file = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	private static void printTexts(View view) {
		// isShown is false for a hidden view or one under a hidden parent, so that whole subtree
		// is skipped.
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
					+ (view.isEnabled() ? "" : " (disabled)"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The readers' screen settings: their own brightness, full screen, and giving the system
 * brightness back (when the reader pauses, or the user picks the system brightness).
 */
public class ReaderSettingsHelper {
	private final ScreenHelper screen = new ScreenHelper();

	/** The system's brightness again on this window. */
	public static void applyBrightness(Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(lp);
	}

	public void applyBrightness(Activity activity, int level) {
		screen.applyBrightness(activity, level);
	}

	public void applyWindow(Window window) {
		screen.applyWindowFlags(window);
	}

	/** The reader leaves the front: the system brightness and the window's normal state come back. */
	public void saveSettings(Activity activity) {
		screen.restoreBrightness(activity);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}

package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * The readers' screen settings: their own brightness, full screen, and giving the system
 * brightness back (when the reader pauses, or the user picks the system brightness).
 */
public class ReaderSettingsHelper {
	/** The brightness the text reader's menu chose (0 to 1), or the system's. */
	private static float chosenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

	private final ScreenHelper screen = new ScreenHelper();

	/** The brightness chosen last (the system's unless setBrightness chose one) on this window. */
	public static void applyBrightness(Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = chosenBrightness;
		window.setAttributes(lp);
	}

	/** The screen follows the system's brightness again. */
	public void useSystemBrightness(Activity activity) {
		chosenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	}

	/** The reader's own brightness in steps of 1 to 10, kept as SettingBrightness (1 to 101). */
	public void setBrightness(Activity activity, int step) {
		int level = Math.max(1, Math.min(10, step)) * 10 + 1;
		SettingsStore.putString("SettingBrightness", String.valueOf(level));
		chosenBrightness = level / 101f;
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

package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * The reader's own screen settings on a window: the brightness level (1-100, "SettingBrightness")
 * and full screen ("SettingFullScreen" "1"); restoreBrightness gives the system brightness back.
 */
public class ScreenHelper {
	public void applyBrightness(Activity activity, int level) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(1, Math.min(100, level)) / 100f;
		activity.getWindow().setAttributes(lp);
	}

	public void restoreBrightness(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}

	public void applyWindowFlags(Window window) {
		if ("1".equals(SettingsStore.getString("SettingFullScreen", "0"))) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}

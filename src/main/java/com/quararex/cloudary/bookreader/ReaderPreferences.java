/*
 * Provides one lazily created instance that wraps the application's default SharedPreferences for
 * reader display settings. It covers display toggles, a night-theme reminder flag, two custom
 * theme triples tied to a saved orientation, custom text and background colors, auto brightness,
 * and a starting font size chosen from the screen size. Every setter writes through an editor and
 * commit, so the value is stored before the call returns. The preferences object is fetched once,
 * in the constructor.
 */
package com.quararex.cloudary.bookreader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.quararex.cloudary.CloudaryApplication;

public final class ReaderPreferences {
	/**
	 * Fallback for each custom theme float, and for all three when the requested orientation
	 * differs from the stored one.
	 */
	private int defaultValue = 24;
	private SharedPreferences prefs = null;

	public ReaderPreferences() {
		prefs = CloudaryApplication.getDefaultPrefs();
	}

	private static ReaderPreferences instance = null;

	/**
	 * The instance is built on the first call and returned on every later one.
	 */
	public static ReaderPreferences getInstance() {
		if (instance == null) {
			instance = new ReaderPreferences();
		}
		return instance;
	}

	public final boolean isShowTimeAndBattery() {
		// Defaults to true when the key has never been written; the key string must stay exactly
		// as it is to read values already stored.
		return prefs.getBoolean("timeandbuttery", true);
	}

	public final boolean isShowReadProgress() {
		return prefs.getBoolean("readprogress", true);
	}

	public final boolean isIntervalEnabled() {
		// Off unless set; readprogress and pageanimation above default to on.
		return prefs.getBoolean("interval", false);
	}

	public final boolean isPageAnimationEnabled() {
		return prefs.getBoolean("pageanimation", true);
	}

	public final void setNightThemeRemind() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("nighttheme_remind", true);
		editor.commit();
	}

	public final boolean isNightThemeRemind() {
		return prefs.getBoolean("nighttheme_remind", false);
	}

	/**
	 * Both this and saveTextTheme write the same ORIENT key, so saving the text theme with a new
	 * orientation also hides the stored background values from getCustomTheme.
	 */
	public final void saveBackgroundTheme(float r, float g, float b, int orient) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("custom_theme_left_x_back", r);
		editor.putFloat("custom_theme_left_y_back", g);
		editor.putFloat("custom_theme_right_y_back", b);
		editor.putInt("ORIENT", orient);
		editor.commit();
	}

	public final void saveTextTheme(float f1, float f2, float f3, int orient) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("custom_theme_left_x_text", f1);
		editor.putFloat("custom_theme_left_y_text", f2);
		editor.putFloat("custom_theme_right_y_text", f3);
		editor.putInt("ORIENT", orient);
		editor.commit();
	}

	public final float[] getCustomTheme(boolean background, int orient) {
		float[] f = new float[3];
		// Example: values saved with orient 2 and read with orient 1 give {24, 24, 24}. If nothing
		// was ever saved, ORIENT reads as 1, and a read with orient 1 still yields 24 for each
		// missing key.
		if (orient != prefs.getInt("ORIENT", 1)) {
			if (background) {
				f[0] = defaultValue;
				f[1] = defaultValue;
				f[2] = defaultValue;
			} else {
				f[0] = defaultValue;
				f[1] = defaultValue;
				f[2] = defaultValue;
			}
		} else {
			if (background) {
				f[0] = prefs.getFloat("custom_theme_left_x_back",
						defaultValue);
				f[1] = prefs.getFloat("custom_theme_left_y_back",
						defaultValue);
				f[2] = prefs.getFloat(
						"custom_theme_right_y_back", defaultValue);
			} else {
				f[0] = prefs.getFloat("custom_theme_left_x_text",
						defaultValue);
				f[1] = prefs.getFloat("custom_theme_left_y_text",
						defaultValue);
				f[2] = prefs.getFloat(
						"custom_theme_right_y_text", defaultValue);
			}
		}
		return f;
	}

	/**
	 * Kept under its own key, separate from the ORIENT value that the theme setters write.
	 */
	public final void setCustomOrient(int orient) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("custom_orient", orient);
		editor.commit();
	}

	public final int getCustomOrient() {
		return prefs.getInt("custom_orient", 1);
	}

	public final void setAutoBrightness(boolean useAutoBrightness) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isAutoBrightNess", useAutoBrightness);
		editor.commit();
	}

	public final boolean isAutoBrightness() {
		// Defaults to true when the user has never chosen.
		return prefs.getBoolean("isAutoBrightNess", true);
	}

	public final void setTextColor(int color) {
		prefs.edit().putInt("custom_theme_text", color).commit();
	}

	public final void setBackgroundColor(int color) {
		prefs.edit().putInt("custom_theme_bg", color).commit();
	}

	/**
	 * Index 0 is the text color (default opaque 0xff333333) and index 1 the background color
	 * (default opaque white).
	 */
	public final int[] getCustomColors() {
		return new int[] {
				prefs.getInt("custom_theme_text", 0xff333333),
				prefs.getInt("custom_theme_bg", 0xffffffff) };
	}

	/**
	 * Portrait compares screenWidth with 480 and landscape compares screenHeight; the default is
	 * 20 below 480, 28 at exactly 480 and 32 above, and a stored font_size overrides it. Example:
	 * portrait, width 720, nothing stored gives 32. Any other requested orientation matches no
	 * branch and returns 0.
	 */
	public static int computeFontSize(Activity activity) {
		int fontSize = 0;
		if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && CloudaryApplication.screenWidth < 480)
				|| (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CloudaryApplication.screenHeight < 480)) {
			fontSize = BookReaderActivity.getPrefInt(activity,
					"font_size", 20);
		}

		if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && CloudaryApplication.screenWidth == 480)
				|| (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CloudaryApplication.screenHeight == 480)) {
			fontSize = BookReaderActivity.getPrefInt(activity,
					"font_size", 28);
		}

		if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && CloudaryApplication.screenWidth > 480)
				|| (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CloudaryApplication.screenHeight > 480)) {
			fontSize = BookReaderActivity.getPrefInt(activity,
					"font_size", 32);
		}
		return fontSize;
	}
}

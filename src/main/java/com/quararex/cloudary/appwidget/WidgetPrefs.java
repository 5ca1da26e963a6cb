/*
 * Static helpers around the widget's private preferences file, each synchronized on the class; the
 * two mode checks return fixed values.
 */
package com.quararex.cloudary.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

public final class WidgetPrefs {

	public static synchronized boolean saveLayoutType(Context cx, int layoutType) {
		SharedPreferences.Editor editor = cx.getSharedPreferences(
				"app_widget_preference.xml", Context.MODE_PRIVATE)
				.edit();
		editor.putInt("last_layout_type", layoutType);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public static synchronized boolean isReleaseMode() {
		return false;
	}

	public static synchronized boolean isTestMode() {
		return true;
	}

}

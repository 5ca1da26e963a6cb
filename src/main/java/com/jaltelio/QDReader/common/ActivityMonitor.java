package com.jaltelio.QDReader.common;

import android.app.Activity;

import com.jaltelio.QDReader.ui.BaseApplication;

/** Records when a tab screen leaves the front, for the statistics. */
public class ActivityMonitor {
	public static void onActivityStopped(Activity activity) {
		BaseApplication.getInstance().trackEvent(activity.getClass().getSimpleName(), "", "", "Stop", "", "");
	}
}

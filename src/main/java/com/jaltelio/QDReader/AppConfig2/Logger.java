package com.jaltelio.QDReader.AppConfig2;

import android.util.Log;

/** Program B's log: every message goes to the Android log under one tag. */
public class Logger {
	public static final String TAG = "QDReader";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event: " + event);
	}
}

package com.jaltelio.QDReader.common;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as text for log file names, statistics and lists, and a debug log line. */
public class LogFileNamer {
	/** "yyyy-MM-dd HH:mm:ss" */
	public static String format(long time) {
		return format(new Date(time));
	}

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	/** "yyyy-MM-dd" */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	public static void log(String message) {
		Log.d("QDReader", String.valueOf(message));
	}
}

package com.jaltelio.QDReader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as text: formatTime "yyyy-MM-dd HH:mm:ss", formatDate "yyyy-MM-dd". */
public class TimeUtil {
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}

package com.jaltelio.QDReader.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times of the interaction lists: "MM-dd HH:mm". */
public class DateUtil {
	public static String formatTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}

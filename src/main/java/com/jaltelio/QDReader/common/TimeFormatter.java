package com.jaltelio.QDReader.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them. format(): "yyyy-MM-dd HH:mm". formatTime(): how long ago, for
 * reading records ("刚刚", "5分钟前", "3小时前", "2天前"), and the date beyond a month.
 */
public class TimeFormatter {
	public static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}

	public static String formatTime(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (diff < 30 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}

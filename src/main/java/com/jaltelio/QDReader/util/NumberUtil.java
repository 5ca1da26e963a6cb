package com.jaltelio.QDReader.util;

/** Counts as the interaction bar shows them: up to 9999 as they are, then in ten-thousands ("1.2万"). */
public class NumberUtil {
	public static String formatCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
	}
}

/*
 * Pairs each indicator style with an int code; fromValue scans the constants and returns null for
 * an unmatched code such as 7.
 */
package com.quararex.cloudary.widget;

public enum IndicatorStyle {
	None(0),
	Triangle(1),
	Underline(2);
	
	public final int value;
	private IndicatorStyle(int value) {
		this.value = value;
	}
	public static IndicatorStyle fromValue(int value) {
		for (IndicatorStyle style : IndicatorStyle.values()) {
			if (style.value == value) {
				return style;
			}
		}
		return null;
	}
}

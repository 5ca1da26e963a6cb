// Stand-in for the wheel view widget's number adapter (a third-party picker the program bundled,
// not served by any registry): the numbers 0 to max, each shown with a format.
package com.jaltelio.QDReader.wheelview;

public class NumericWheelAdapter {
	final int minValue;
	final int maxValue;
	private final String format;

	public NumericWheelAdapter(int maxValue) {
		this(maxValue, null);
	}

	public NumericWheelAdapter(int maxValue, String format) {
		this.minValue = 0;
		this.maxValue = maxValue;
		this.format = format;
	}

	String format(int value) {
		return format == null ? Integer.toString(value) : String.format(format, value);
	}
}

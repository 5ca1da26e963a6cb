// Stand-in for the wheel view widget (a third-party picker the program bundled, not served by any
// registry): a number wheel built on the platform's NumberPicker.
package com.jaltelio.QDReader.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
	/** The text size of the wheel's items, in sp. */
	public int textSize = 16;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final NumericWheelAdapter adapter) {
		setMinValue(adapter.minValue);
		setMaxValue(adapter.maxValue);
		setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return adapter.format(value);
			}
		});
	}

	public void setCyclic(boolean cyclic) {
		setWrapSelectorWheel(cyclic);
	}

	public void setCurrentItem(int index) {
		setValue(getMinValue() + index);
	}

	public int getCurrentItem() {
		return getValue() - getMinValue();
	}
}

/*
 * PopupWindow whose three show methods catch any exception from the platform call and print its
 * stack trace instead of throwing it to the caller.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class QDPopupWindow extends PopupWindow {
	public QDPopupWindow(Context context) {
		// Passes null attributes, which is the same as the two-argument constructor with no XML
		// attributes.
		super(context, null);
	}

	public QDPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QDPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QDPopupWindow(View contentView) {
		super(contentView);
	}

	public QDPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// A failure here is only logged, so the caller gets no return value or exception that
		// tells it the popup may not be showing.
		try {
			super.showAsDropDown(anchor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		try {
			super.showAsDropDown(anchor, xoff, yoff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		try {
			super.showAtLocation(parent, gravity, x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

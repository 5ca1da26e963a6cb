/*
 * Lets a listener know the current line count each time the view's size changes. The count is read
 * before the base class handles the new size, and no call is made when no listener is set.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IntroTextView extends TextView {
	
	LineCountListener lineCountListener;

	public IntroTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntroTextView(Context context) {
		super(context);
	}
	
	public IntroTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setLineCountListener(LineCountListener listener) {
		lineCountListener = listener;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (lineCountListener != null) lineCountListener.onLineCountChanged(getLineCount());
		LineCountListener listener = lineCountListener;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	

}

package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the CHM page go to the reader's fling detector too; the page still scrolls. */
class TouchListener implements View.OnTouchListener {
	private final HtmlReadActivity activity;

	TouchListener(HtmlReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.gestureDetector != null) {
			activity.gestureDetector.onTouchEvent(event);
		}
		return false;
	}
}

package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the list are the list's own; the slider around it gets them too. */
class TicketTouchListener implements View.OnTouchListener {
	private final MonthTicketActivity activity;

	TicketTouchListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MonthTicketActivity.getContentSlider(activity) != null
				&& MonthTicketActivity.getContentSlider(activity).gestureDetector != null) {
			MonthTicketActivity.getContentSlider(activity).gestureDetector.onTouchEvent(event);
		}
		return false;
	}
}

package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.MotionEvent;
import android.view.View;

/** A touch anywhere on guide 04 closes it. */
class Guide04TouchListener implements View.OnTouchListener {
	private final BooksViewActivity activity;

	Guide04TouchListener(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.dismissGuide04();
		return true;
	}
}

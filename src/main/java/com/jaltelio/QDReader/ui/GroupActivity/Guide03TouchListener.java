package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.MotionEvent;
import android.view.View;

/** A touch anywhere on guide 03 closes it. */
class Guide03TouchListener implements View.OnTouchListener {
	private final BooksViewActivity activity;

	Guide03TouchListener(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.dismissGuide03();
		return true;
	}
}

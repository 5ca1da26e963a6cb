package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the tipping page puts the keyboard down; the page still scrolls. */
class MainScrollTouchListener implements View.OnTouchListener {
	private final DaShangActivity activity;

	MainScrollTouchListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && DaShangActivity.getInputMethodManager(activity) != null) {
			DaShangActivity.getInputMethodManager(activity).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return false;
	}
}

package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

/** Touches on a BookStore_BookList's list go on to the list. */
class TouchListener implements View.OnTouchListener {
	private final BookStore_BookList bookList;

	TouchListener(BookStore_BookList bookList) {
		this.bookList = bookList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}

package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

/** Touches on a BookStore_UserCenter_BookList go on to the list. */
class UserTouchListener implements View.OnTouchListener {
	private final BookStore_UserCenter_BookList list;

	UserTouchListener(BookStore_UserCenter_BookList list) {
		this.list = list;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}

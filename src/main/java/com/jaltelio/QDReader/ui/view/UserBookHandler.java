package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler of a BookStore_UserCenter_BookList. */
class UserBookHandler extends Handler {
	private final BookStore_UserCenter_BookList list;

	UserBookHandler(BookStore_UserCenter_BookList list) {
		super(Looper.getMainLooper());
		this.list = list;
	}
}

package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler of a BookStore_BookList. */
class BookHandler extends Handler {
	private final BookStore_BookList bookList;

	BookHandler(BookStore_BookList bookList) {
		super(Looper.getMainLooper());
		this.bookList = bookList;
	}
}

package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** A tap on a BookStore_BookList's footer loads the next page. */
class FooterClickListener implements View.OnClickListener {
	private final BookStore_BookList bookList;

	FooterClickListener(BookStore_BookList bookList) {
		this.bookList = bookList;
	}

	@Override
	public void onClick(View v) {
		bookList.loadNextPage();
	}
}

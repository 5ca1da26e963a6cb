package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener;

/** A pull on a BookStore_BookList loads its first page again. */
class RefreshListener implements HeaderRefreshListener {
	private final BookStore_BookList bookList;

	RefreshListener(BookStore_BookList bookList) {
		this.bookList = bookList;
	}

	@Override
	public void onRefresh() {
		bookList.books = null;
		bookList.loadData();
	}
}

package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

/** Scrolling of a BookStore_UserCenter_BookList: the whole list is loaded at once. */
class UserScrollListener implements AbsListView.OnScrollListener {
	private final BookStore_UserCenter_BookList list;

	UserScrollListener(BookStore_UserCenter_BookList list) {
		this.list = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

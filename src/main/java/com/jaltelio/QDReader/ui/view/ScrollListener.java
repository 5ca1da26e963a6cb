package com.jaltelio.QDReader.ui.view;

import android.widget.AbsListView;

/**
 * Scrolling: the listener of BookStoreSearchSortView's tag strip, and of a BookStore_BookList,
 * which loads the next page when its last row comes into view.
 */
class ScrollListener implements com.jaltelio.QDReader.ui.widget.ScrollListener, AbsListView.OnScrollListener {
	private final BookStoreSearchSortView view;
	private final BookStore_BookList bookList;

	ScrollListener(BookStoreSearchSortView view) {
		this.view = view;
		this.bookList = null;
	}

	ScrollListener(BookStore_BookList bookList) {
		this.view = null;
		this.bookList = bookList;
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && bookList != null && bookList.allowLoadMore
				&& list.getLastVisiblePosition() >= list.getCount() - 1 && bookList.books != null) {
			bookList.loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

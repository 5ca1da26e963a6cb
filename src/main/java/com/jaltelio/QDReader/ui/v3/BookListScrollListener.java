package com.jaltelio.QDReader.ui.v3;

import android.widget.AbsListView;

import java.util.ArrayList;

/** Scrolling to the end of the book picker appends the shelf's next page of books. */
class BookListScrollListener implements AbsListView.OnScrollListener {
	private final WeiboShareBookActivity activity;

	BookListScrollListener(WeiboShareBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || activity.bookList == null || activity.bookAdapter == null
				|| view.getLastVisiblePosition() < view.getCount() - 1) {
			return;
		}
		// Pages 0 and 1 are both the first page of the shelf query.
		int next = Math.max(1, WeiboShareBookActivity.getCurrentPage(activity)) + 1;
		activity.pageIndex = next;
		ArrayList more = WeiboShareBookActivity.loadBooks(activity);
		if (more.size() > 0) {
			WeiboShareBookActivity.setCurrentPage(activity, next);
			activity.bookList.addAll(more);
			activity.bookAdapter.setData(activity.bookList);
			activity.handler.sendEmptyMessage(BookShareHandler.MORE);
		} else {
			activity.pageIndex = WeiboShareBookActivity.getCurrentPage(activity);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

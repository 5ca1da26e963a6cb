/*
 * Ties the free-book list's scroll state to cover loading: while the list moves, the scrollbar
 * shows and the image loader is told it is not idle.
 */
package com.quararex.cloudary.fragment;

import android.widget.AbsListView;

final class BookListScrollListener implements AbsListView.OnScrollListener {
	final FreeBookFragment owner;

	BookListScrollListener(FreeBookFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// On reaching idle the adapter is refreshed, so rows drawn during the scroll are bound
		// again now that the image loader is idle.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			owner.freeBookListView.setVerticalScrollBarEnabled(false);
			owner.imageLoader.setScrollIdle(true);
			owner.bookAdapter.notifyDataSetChanged();
		} else {
			owner.freeBookListView.setVerticalScrollBarEnabled(true);
			owner.imageLoader.setScrollIdle(false);
		}
	}
}

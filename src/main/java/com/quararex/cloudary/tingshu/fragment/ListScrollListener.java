/*
 * Switches the chapter list between its scrolling and idle behaviour. While the list moves, it
 * shows the scrollbar, tells coverLoader the list is not idle and turns off adapter auto-refresh.
 * Once the list is idle, it hides the scrollbar, marks coverLoader idle, turns auto-refresh back
 * on and calls notifyDataSetChanged so the adapter rebinds its rows.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

	final ChapterListFragment fragment;

	ListScrollListener(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastPosition receives the scroll state constant, not an item position.
		fragment.lastPosition = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.chapterListView.setVerticalScrollBarEnabled(false);
			fragment.coverLoader.setScrollIdle(true);
			if (fragment.isFreeBook) {
				fragment.chapterAdapter.setAutoRefresh(true);
				fragment.chapterAdapter.notifyDataSetChanged();
			} else {
				fragment.chapterAdapter.setAutoRefresh(true);
				fragment.chapterAdapter.notifyDataSetChanged();
			}
		} else {
			fragment.chapterListView.setVerticalScrollBarEnabled(true);
			fragment.coverLoader.setScrollIdle(false);
			if (fragment.isFreeBook) {
				fragment.chapterAdapter.setAutoRefresh(false);
			} else {
				fragment.chapterAdapter.setAutoRefresh(false);
			}
		}
	}
}

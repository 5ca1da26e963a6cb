/*
 * Drives PromotionListFragment's list while it scrolls, switching its shared imageLoader and its
 * scrollbar together. The scrollbar is visible only while the list moves. On reaching idle (state
 * 0) the adapter is refreshed, so rows bound while loading was off are bound again with loading
 * on.
 */
package com.quararex.cloudary.fragment;

import android.widget.AbsListView;

import unnamed.ImageLoader;

final class ListScrollListener implements AbsListView.OnScrollListener {
	final PromotionListFragment fragment;

	ListScrollListener(PromotionListFragment recommendListFragment2) {
		fragment = recommendListFragment2;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// idle: load images again; scrolling: pause image loading
		if (scrollState == 0) {
			fragment.listView.setVerticalScrollBarEnabled(false);
			ImageLoader imageLoader = fragment.imageLoader;
			imageLoader.setLoadEnabled(true);
			fragment.adapter.notifyDataSetChanged();
		} else {
			fragment.listView.setVerticalScrollBarEnabled(true);
			ImageLoader imageLoader = fragment.imageLoader;
			imageLoader.setLoadEnabled(false);
		}
	}

}

package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.quararex.cloudary.util.Logger;

import unnamed.ImageLoader;

/**
 * Same image pause and resume as the book list. When scrolling stops it also records where the
 * list was left.
 */
final class PositionSavingScrollListener implements AbsListView.OnScrollListener {
	final RecommendFragment fragment;

	PositionSavingScrollListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// idle: load images again and remember the scroll position
		if (scrollState == 0) {
			fragment.listView.setVerticalScrollBarEnabled(false);
			ImageLoader imageLoader = fragment.imageLoader;
			imageLoader.setLoadEnabled(true);
			fragment.adapter.notifyDataSetChanged();

			Logger.getInstance();
			Logger.debug(fragment.tag, "scroll is idle");
			// scrolledY is the top offset of the first visible row, which can be negative. A row
			// scrolled 40 px above the top gives -40.
			fragment.scrolledX = fragment.listView.getFirstVisiblePosition();
			View view = fragment.listView.getChildAt(0);
			if (view != null) {
				fragment.scrolledY = view.getTop();
			} else {
				// With no child views, an empty list stores offset 0.
				fragment.scrolledY = 0;
			}
			Logger.getInstance();
			Logger.debug(fragment.tag, "mScrolledX=" + fragment.scrolledX
					+ ",mScrolledY=" + fragment.scrolledY);
		} else {
			fragment.listView.setVerticalScrollBarEnabled(true);
			ImageLoader imageLoader = fragment.imageLoader;
			imageLoader.setLoadEnabled(false);
		}
	}

}

/*
 * Attached to the recommendation list in setupUi(). During any scroll, image loading is paused and
 * the scrollbar is shown. When scrolling goes idle, loading is enabled again and the adapter is
 * refreshed so the visible rows are redrawn.
 */
package com.quararex.cloudary.fragment;

/**
 * Shows the vertical scrollbar while the list scrolls and toggles image
 * loading with the scroll state.
 */
final class RecommendScrollListener implements android.widget.AbsListView.OnScrollListener {
	final com.quararex.cloudary.fragment.RecommendListFragment fragment;

	RecommendScrollListener(RecommendListFragment p_bookListFragment) {
		super();
		fragment = p_bookListFragment;
	}

	@Override
	public final void onScrollStateChanged(final android.widget.AbsListView view, final int scrollState) {
		// Both touch scrolling and flinging take the else branch.
		if (scrollState == SCROLL_STATE_IDLE) {
			fragment.recommendListView.setVerticalScrollBarEnabled(false);
			fragment.imageLoader.setLoadingEnabled(true);
			fragment.adapter.notifyDataSetChanged();
		} else {
			fragment.recommendListView.setVerticalScrollBarEnabled(true);
			fragment.imageLoader.setLoadingEnabled(false);
		}
	}

	/**
	 * Scroll positions are not used.
	 */
	@Override
	public final void onScroll(final android.widget.AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}
}

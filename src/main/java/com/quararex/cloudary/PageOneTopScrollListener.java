/*
 * Scroll listener for PageOneTop that enables the page loader and refreshes the list when
 * scrolling stops.
 */
package com.quararex.cloudary;

import android.widget.AbsListView;

final class PageOneTopScrollListener implements AbsListView.OnScrollListener {
    final PageOneTop top;

    PageOneTopScrollListener(PageOneTop activity) {
        top = activity;

    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // When idle, the loader is turned on and the rows are rebound; any other state turns
            // the loader off.
            top.pageLoader.setLoadingState(true);
            top.topListAdapter.notifyDataSetChanged();
        } else {
            top.pageLoader.setLoadingState(false);
        }
    }
}

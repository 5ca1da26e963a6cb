/*
 * Pauses the detail page's loading while its list is being scrolled or flung, and resumes it when
 * scrolling stops.
 */
package com.quararex.cloudary;

import android.widget.AbsListView;

final class BookDetailScrollListener implements AbsListView.OnScrollListener {
    final PageBookDetail page;

    BookDetailScrollListener(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // When idle, loading resumes and the list redraws. Any other state pauses loading.
        if (scrollState == SCROLL_STATE_IDLE) {
            page.pageTracker.setLoadEnabled(true);
            // Redrawing after loading is turned back on makes the adapter bind the visible rows
            // again.
            page.detailAdapter.notifyDataSetChanged();
            return;
        }
        page.pageTracker.setLoadEnabled(false);
    }

    /**
     * Scroll positions are ignored; only changes of scroll state matter here.
     */
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

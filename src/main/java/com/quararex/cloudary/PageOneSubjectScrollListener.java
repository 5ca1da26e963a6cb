/*
 * Scroll listener for PageOneSubject that switches the page loader with the scroll state and
 * rebinds the rows once scrolling stops.
 */
package com.quararex.cloudary;

import android.widget.AbsListView;

final class PageOneSubjectScrollListener implements AbsListView.OnScrollListener {
    final PageOneSubject subject;

    PageOneSubjectScrollListener(PageOneSubject subject) {
        this.subject = subject;
    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The idle state enables the loader and refreshes the adapter; any other scroll state
        // disables the loader.
        if (scrollState == SCROLL_STATE_IDLE) {
            subject.pageLoader.setLoadingState(true);
            subject.bookListAdapter.notifyDataSetChanged();
        } else {
            subject.pageLoader.setLoadingState(false);
        }
    }
}

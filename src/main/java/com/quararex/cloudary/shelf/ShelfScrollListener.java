/*
 * Pauses cover loading while the shelf list is being scrolled or flung and turns it back on when
 * scrolling stops, then asks the adapter to reload covers for the rows now on screen.
 */
package com.quararex.cloudary.shelf;

import android.widget.AbsListView;

import com.quararex.cloudary.util.Logger;

final class ShelfScrollListener implements AbsListView.OnScrollListener
{
    final BookShelfAdapter adapter;

    ShelfScrollListener(BookShelfAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Left empty because only scroll state changes matter here.
     */
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        Logger.getInstance().debug("test", (new StringBuilder()).append(
                "onScrollStateChanged:").append(scrollState).toString());
        // Covers skipped during scrolling are requested again for
        // the rows now visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if (adapter.coverLoader != null)
                adapter.coverLoader.setLoadEnabled(true);
            BookShelfAdapter.reloadVisibleCovers(adapter);
        } else
        {
            // Any non-idle state, touch scroll or fling, disables loading.
            if (adapter.coverLoader != null)
                adapter.coverLoader.setLoadEnabled(false);
        }
    }
}

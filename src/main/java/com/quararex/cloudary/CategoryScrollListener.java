/*
 * Scroll listener for the category list that switches the page's loader on only when scrolling
 * stops.
 */
package com.quararex.cloudary;

import android.widget.AbsListView;

final class CategoryScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    CategoryScrollListener(PageOneCategory page)
    {
        category = page;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // When idle, loading resumes and the list refreshes. While scrolling or flinging,
        // loading is paused.
        if(scrollState == SCROLL_STATE_IDLE)
        {
            category.loader.setLoadEnabled(true);
            // Notifying the adapter after re-enabling the loader lets the visible rows rebind now
            // that loading is allowed.
            category.adapter.notifyDataSetChanged();
        } else
        {
            category.loader.setLoadEnabled(false);
        }
    }

    final PageOneCategory category;
}

/*
 * Turns off the fragment's shared image loader while the right list scrolls and turns it back on
 * when scrolling stops; onScroll is left empty.
 */
package com.quararex.cloudary.fragment;

import android.widget.AbsListView;

final class RightListScrollListener
    implements AbsListView.OnScrollListener
{
    final TwoPaneListFragment owner;

    RightListScrollListener(TwoPaneListFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Loading resumes and the rows redraw to fetch the images
        // that were skipped during the scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            owner.loadingHelper.setLoadingEnabled(true);
            owner.rightListAdapter.notifyDataSetChanged();
            return;
        } else
        {
            // Touch scrolling and fling both count as not idle, so loading stays off until the
            // right list fully stops.
            owner.loadingHelper.setLoadingEnabled(false);
            return;
        }
    }
}

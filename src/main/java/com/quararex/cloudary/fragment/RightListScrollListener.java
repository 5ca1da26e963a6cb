package com.quararex.cloudary.fragment;

import android.widget.AbsListView;

/**
 * Pauses image loading while the right list scrolls.
 */
final class RightListScrollListener
    implements AbsListView.OnScrollListener
{
    final TwoPaneListFragment owner;

    RightListScrollListener(TwoPaneListFragment param)
    {
        owner = param;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE. Loading resumes and the rows redraw to fetch the images
        // that were skipped during the scroll.
        if (i == 0)
        {
            owner.loadingHelper.setLoadingEnabled(true);
            owner.rightListAdapter.notifyDataSetChanged();
            return;
        } else
        {
            owner.loadingHelper.setLoadingEnabled(false);
            return;
        }
    }
}

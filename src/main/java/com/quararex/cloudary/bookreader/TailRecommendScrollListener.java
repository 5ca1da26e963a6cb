package com.quararex.cloudary.bookreader;

import android.widget.AbsListView;

/** Covers are loaded only while the grid is not flung. */
final class TailRecommendScrollListener implements AbsListView.OnScrollListener {
    final PageReadTailRecommendView view;
    final PageReadTailRecommend recommend;

    TailRecommendScrollListener(PageReadTailRecommendView view, PageReadTailRecommend recommend) {
        this.view = view;
        this.recommend = recommend;
    }

    @Override
    public final void onScrollStateChanged(AbsListView list, int state) {
        recommend.imageLoader.setScrollIdle(state != AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    @Override
    public final void onScroll(AbsListView list, int first, int visible, int total) {
    }
}

package com.quararex.cloudary.bookreader;

import android.view.View;

/** The comment button: shows the book's comments, loaded afresh. */
final class TailRecommendRefreshListener implements View.OnClickListener {
    final PageReadTailRecommendView view;

    TailRecommendRefreshListener(PageReadTailRecommendView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.snapToScreen(1);
        view.commentView.resetView();
    }
}

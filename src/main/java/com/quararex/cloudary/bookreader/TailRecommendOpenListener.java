package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageShelfTabHost;

/** The book city button: the tab host's second tab, closing the tail page. */
final class TailRecommendOpenListener implements View.OnClickListener {
    final PageReadTailRecommendView view;

    TailRecommendOpenListener(PageReadTailRecommendView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(view.recommend, PageShelfTabHost.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TABID", 1);
        view.recommend.startActivity(intent);
        view.recommend.finish();
    }
}

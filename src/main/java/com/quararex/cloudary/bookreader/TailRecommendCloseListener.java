package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageShelfTabHost;

/** The shelf button: back to the shelf tab, closing the tail page. */
final class TailRecommendCloseListener implements View.OnClickListener {
    final PageReadTailRecommendView view;

    TailRecommendCloseListener(PageReadTailRecommendView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(view.recommend, PageShelfTabHost.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TABID", 0);
        view.recommend.startActivity(intent);
        view.recommend.finish();
    }
}

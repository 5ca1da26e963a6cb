package com.quararex.cloudary;

import android.view.View;

final class HideExtraViewsRunnable implements Runnable {
    final PageBookDetail page;

    HideExtraViewsRunnable(PageBookDetail detail) {
        page = detail;
    }

    public final void run() {
        // The more button and its layout are hidden only after details load and only
        // if the description fits in five lines.
        if (page.detailLoaded && page.descView.getLineCount() <= 5) {
            page.showMoreButton.setVisibility(View.GONE);
            page.moreLayout.setVisibility(View.GONE);
        }
    }
}

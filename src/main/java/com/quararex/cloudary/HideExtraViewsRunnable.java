package com.quararex.cloudary;

final class HideExtraViewsRunnable implements Runnable {
    final PageBookDetail page;

    HideExtraViewsRunnable(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    public final void run() {
        // The more button and its layout are hidden (8 is GONE) only after details load and only
        // if the description fits in five lines.
        if (page.detailLoaded && page.descView.getLineCount() <= 5) {
            page.showMoreButton.setVisibility(8);
            page.moreLayout.setVisibility(8);
        }
    }
}

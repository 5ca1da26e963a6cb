/*
 * Scrolls contentView down by the amount that measureView's measured height exceeds contentView's
 * height. It does nothing if either view is null.
 */
package com.quararex.cloudary;

import android.view.View;

final class ScrollToBottomTask implements Runnable {
    final View contentView;
    final View measureView;
    final PageValidateCode page;

    @Override
    public final void run() {
        if (contentView != null && measureView != null) {
            // Example: a measured height of 1200 and a height of 800 give an offset of 400. A
            // measured height of 600 and a height of 800 give -200, which is clamped to 0.
            int offset = measureView.getMeasuredHeight() - contentView.getHeight();
            if (offset < 0) {
                offset = 0;
            }
            contentView.scrollTo(0, offset);
        }
    }

    ScrollToBottomTask(final PageValidateCode page, final View resultContainer, final View mainContainer) {
        this.page = page;
        this.contentView = resultContainer;
        this.measureView = mainContainer;
    }
}

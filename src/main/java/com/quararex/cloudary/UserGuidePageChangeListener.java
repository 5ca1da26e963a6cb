package com.quararex.cloudary;

import android.support.v4.view.az;

final class UserGuidePageChangeListener implements az {
    final PageUserGuide guide;

    @Override
    public final void b(int state) {
    }

    @Override
    public final void a(int position) {
        // The page position becomes the drawable level of the indicator background.
        guide.indicatorView.getBackground().setLevel(position);
    }

    @Override
    public final void a(int position, float positionOffset, int positionOffsetPixels) {
        // Scrolling past index 2 by more than 0.1 of a page records the guide as shown and ends
        // it. The finished flag stops this from repeating.
        if (position == 2 && !guide.finished && positionOffset > 0.1D) {
            guide.saveGuideShown();
            guide.finishGuide();
        }
    }

    UserGuidePageChangeListener(final PageUserGuide guide) {
        this.guide = guide;
    }
}

package com.quararex.cloudary;

import android.support.v4.view.ViewPager;

final class UserGuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final PageUserGuide guide;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The page position becomes the drawable level of the indicator background.
        guide.indexImage.getBackground().setLevel(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scrolling past index 2 by more than 0.1 of a page records the guide as shown and ends
        // it. The guideShown flag stops this from repeating.
        if (position == 2 && !guide.guideShown && positionOffset > 0.1D) {
            guide.guideShown = true;
            guide.exitGuide();
        }
    }

    UserGuidePageChangeListener(final PageUserGuide guide) {
        this.guide = guide;
    }
}

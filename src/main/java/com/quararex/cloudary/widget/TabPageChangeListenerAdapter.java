/*
 * Forwards pager events to a TabBarView. A page selection restyles the bar through setCurrentItem.
 * Scrolling sets the indicator margin to itemWidth times the position plus the scrolled fraction,
 * e.g. 216 * 2 + (int) (0.25 * 216) = 486.
 */
package com.quararex.cloudary.widget;

final class TabPageChangeListenerAdapter implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final TabBarView owner;

    TabPageChangeListenerAdapter(TabBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentPosition = position;
        owner.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        owner.indicatorParams.leftMargin = owner.itemWidth * position
                + (int) (owner.itemWidth * positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

package com.jaltelio.QDReader.ui.view;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages of a DragableTabCenter: the selected page's tab is marked and scrolled into view. */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	private final DragableTabCenter center;

	TabPageChangeListener(DragableTabCenter center) {
		this.center = center;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < center.tabs.size(); i++) {
			View tab = (View) center.tabs.get(i);
			if (i == position) {
				tab.setBackgroundDrawable(center.createTabBackground(Math.max(tab.getWidth(), 1), Math.max(tab.getHeight(), 1)));
				center.scrollView.smoothScrollTo(tab.getLeft(), 0);
			} else {
				tab.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

package com.jaltelio.QDReader.ui.GroupActivity;

import android.support.v4.view.ViewPager;

/**
 * First pager listener of the book store, set before the pages exist: it keeps the cursor under
 * the current tab until PageChangeListener takes over.
 */
class ViewPagerListener implements ViewPager.OnPageChangeListener {
	private final BookStoreActivity activity;

	ViewPagerListener(BookStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabIndex = position;
		activity.cursorAnimator.moveTo(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

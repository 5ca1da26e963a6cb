package com.jaltelio.QDReader.ui.GroupActivity;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.page.RefreshablePage;

/**
 * A page of the book store comes into view: its tab is coloured, the cursor moves under it and
 * the page loads its data.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final BookStoreActivity activity;

	PageChangeListener(BookStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabIndex = position;
		activity.highlightTab(position);
		activity.cursorAnimator.moveTo(position);
		Object page = activity.tabPages.get(position);
		if (page instanceof RefreshablePage) {
			((RefreshablePage) page).refresh();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

package com.jaltelio.QDReader.dianle;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;

/**
 * Page of the offer wall changes: its tab is coloured and the cursor moves under it.
 */
class DianlePageChangeListener implements ViewPager.OnPageChangeListener {
	private final DianleActivity activity;

	DianlePageChangeListener(DianleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.cursorOffset = position;
		DianleActivity.highlightTab(activity, position);
		activity.cursorHelper = new TabCursorAnimator(activity, activity.cursorImage, 2, position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

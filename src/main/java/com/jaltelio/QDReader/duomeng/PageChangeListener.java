package com.jaltelio.QDReader.duomeng;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;

/**
 * Page of the offer wall changes: its tab is coloured and the cursor moves under it.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final DuoMengMainActivity activity;

	PageChangeListener(DuoMengMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.cursorOffset = position;
		DuoMengMainActivity.refreshTabColors(activity, position);
		activity.cursorAnimator = new TabCursorAnimator(DuoMengMainActivity.getActivity(activity),
				activity.cursorImage, 2, position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

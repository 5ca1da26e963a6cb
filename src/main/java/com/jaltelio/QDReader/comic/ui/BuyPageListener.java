package com.jaltelio.QDReader.comic.ui;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;

/** Pages of the comic buy screen: the cursor follows and the page shown is brought up to date. */
class BuyPageListener implements ViewPager.OnPageChangeListener {
	private final ComicBuyActivity activity;

	BuyPageListener(ComicBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabIndex = position;
		ComicBuyActivity.setTabCursorAnimator(activity, new TabCursorAnimator(activity,
				ComicBuyActivity.getCursorImage(activity), activity.viewPager.getChildCount(), position));
		ComicBuyActivity.showPage(activity, position, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

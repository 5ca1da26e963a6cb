package com.jaltelio.QDReader.Game;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.ui.widget.TabCursorAnimator;

/**
 * Page of the game hall changes: the tab colours and the cursor follow it, and the message page
 * loads its list when it comes into view.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final QDGameActivity activity;

	PageChangeListener(QDGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		QDGameActivity.setCurrentPage(activity, position);
		QDGameActivity.selectTab(activity, position);
		QDGameActivity.setCursorAnimator(activity, new TabCursorAnimator(QDGameActivity.getContext(activity),
				QDGameActivity.getReadImage(activity), 3, position));
		if (position == 2 && QDGameActivity.getGameMessageViewManage(activity) != null) {
			QDGameActivity.getGameMessageViewManage(activity).loadMessages();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

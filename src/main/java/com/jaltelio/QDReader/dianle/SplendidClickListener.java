package com.jaltelio.QDReader.dianle;

import android.view.View;

/**
 * Tab 0 of the offer wall shows its page.
 */
class SplendidClickListener implements View.OnClickListener {
	private final DianleActivity activity;

	SplendidClickListener(DianleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DianleActivity.highlightTab(activity, 0);
		activity.viewPager.setCurrentItem(0, true);
	}
}

package com.jaltelio.QDReader.dianle;

import android.view.View;

/**
 * Tab 1 of the offer wall shows its page.
 */
class DeepTaskClickListener implements View.OnClickListener {
	private final DianleActivity activity;

	DeepTaskClickListener(DianleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DianleActivity.highlightTab(activity, 1);
		activity.viewPager.setCurrentItem(1, true);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.ViewPager;

/** The pager turned to a channel: its tab is highlighted and scrolled into view. */
class ChannelPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final NewChannelActivity activity;

	ChannelPageChangeListener(NewChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		NewChannelActivity.updateTabHighlight(activity, position);
		activity.scrollCategoryTo(position);
	}
}

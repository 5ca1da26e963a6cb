package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.ViewPager;

/** The pager turned to a tab's page: the tab is highlighted and scrolled into view. */
class ViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
	private final BookStore_SiteType_Activity activity;

	ViewPagerListener(BookStore_SiteType_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		BookStore_SiteType_Activity.highlightTab(activity, position);
		activity.scrollToTab(position);
	}
}

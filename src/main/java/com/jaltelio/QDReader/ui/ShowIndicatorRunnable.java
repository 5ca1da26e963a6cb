package com.jaltelio.QDReader.ui;

/** Turns to the page the caller asked for, once the pages are laid out. */
class ShowIndicatorRunnable implements Runnable {
	private final BuyActivity activity;

	ShowIndicatorRunnable(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.pagerAdapter != null && activity.defaultScreenIndex < activity.pagerAdapter.getCount()) {
			activity.viewPager.setCurrentItem(activity.defaultScreenIndex);
			BuyActivity.highlightTab(activity, activity.defaultScreenIndex);
		}
	}
}

package com.jaltelio.QDReader.ui;

/** Once the tabs are laid out, the strip scrolls to the tab of the page on show. */
class TabsReadyDelayedRunnable implements Runnable {
	private final BookStore_PaiHang_Activity activity;

	TabsReadyDelayedRunnable(BookStore_PaiHang_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.viewPager != null) {
			activity.scrollToTab(activity.viewPager.getCurrentItem());
		}
	}
}

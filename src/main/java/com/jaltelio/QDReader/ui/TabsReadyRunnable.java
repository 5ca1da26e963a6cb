package com.jaltelio.QDReader.ui;

/** The tabs are built: the tab of the page on show is marked. */
class TabsReadyRunnable implements Runnable {
	private final BookStore_PaiHang_Activity activity;

	TabsReadyRunnable(BookStore_PaiHang_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.viewPager != null) {
			BookStore_PaiHang_Activity.updateTabColors(activity, activity.viewPager.getCurrentItem());
		}
	}
}

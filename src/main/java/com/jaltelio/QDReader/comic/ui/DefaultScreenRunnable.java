package com.jaltelio.QDReader.comic.ui;

/** Turns the comic buy screen to the page it was asked to open on. */
class DefaultScreenRunnable implements Runnable {
	private final ComicBuyActivity activity;

	DefaultScreenRunnable(ComicBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewPager.setCurrentItem(activity.defaultScreenIndex);
		ComicBuyActivity.showPage(activity, activity.defaultScreenIndex, true);
	}
}

package com.jaltelio.QDReader.ui.v3;

/** Tells the book picker to load its first page of shelf books once the screen is up. */
class BookShareLoader implements Runnable {
	private final WeiboShareBookActivity activity;

	BookShareLoader(WeiboShareBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(BookShareHandler.LOAD);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.widget.SlidingDrawer;

/** The records are read when the drawer starts moving, so they show while it is pulled. */
class ShakeDrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
	private final ShakeActivity activity;

	ShakeDrawerScrollListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStarted() {
		if (activity.recordAdapter == null) {
			activity.loadRecords();
		}
	}

	@Override
	public void onScrollEnded() {
	}
}

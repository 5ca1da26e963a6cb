package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.widget.ScrollStopListener;

/** The tipping page stopped scrolling: the keyboard goes down. */
class MainScrollListener implements ScrollStopListener {
	private final DaShangActivity activity;

	MainScrollListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStop(int scrolledY) {
		if (scrolledY != 0 && DaShangActivity.getInputMethodManager(activity) != null) {
			DaShangActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
					DaShangActivity.getMainScrollView(activity).getWindowToken(), 0);
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

/** Scrolls the filter screen's list to the row asked for ("GoToFilter"; -1 leaves it at the top). */
class ScrollRunnable implements Runnable {
	private final FilterActivity activity;
	private final int index;

	ScrollRunnable(FilterActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		if (index >= 0 && activity.filterView != null) {
			activity.filterView.setSelection(index);
		}
	}
}

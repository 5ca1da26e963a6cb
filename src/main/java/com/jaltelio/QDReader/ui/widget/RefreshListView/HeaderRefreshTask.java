package com.jaltelio.QDReader.ui.widget.RefreshListView;

/** Ends a header refresh: the header folds away and the list takes pulls again. */
class HeaderRefreshTask implements Runnable {
	private final RefreshableListView listView;

	HeaderRefreshTask(RefreshableListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.setRefreshState(0);
		listView.headerView.reset();
	}
}

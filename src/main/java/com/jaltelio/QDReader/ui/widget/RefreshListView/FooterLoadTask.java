package com.jaltelio.QDReader.ui.widget.RefreshListView;

/**
 * Ends a footer load: the footer folds away, the list takes pulls again and, when rows were
 * added, the first new row comes into view.
 */
class FooterLoadTask implements Runnable {
	private final RefreshableListView listView;
	private final int itemCount;

	FooterLoadTask(RefreshableListView listView, int itemCount) {
		this.listView = listView;
		this.itemCount = itemCount;
	}

	@Override
	public void run() {
		listView.setRefreshState(0);
		listView.footerView.reset();
		if (listView.getAdapter() != null && listView.getAdapter().getCount() > itemCount) {
			listView.setSelection(itemCount - listView.getHeaderViewsCount());
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener;

/** Pulling the list down fetches the fast books again. */
class FastBookRefreshListener implements HeaderRefreshListener {
	private final FastBookActivity activity;

	FastBookRefreshListener(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.isRefreshing = true;
		activity.recommendArray = null;
		activity.loadData();
	}
}

package com.jaltelio.QDReader.message;

import com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener;

/** A pull on the list reloads the conversations. */
class RefreshListener implements HeaderRefreshListener {
	private final MsgListActivity activity;

	RefreshListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadData(0);
	}
}

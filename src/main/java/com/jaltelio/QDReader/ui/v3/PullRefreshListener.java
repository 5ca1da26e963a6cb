package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener;

/** Pulling the list down fetches the offer again. */
class PullRefreshListener implements HeaderRefreshListener {
	private final FreeLimitDetailsActivity activity;

	PullRefreshListener(FreeLimitDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		NetworkRequest.requestAsync(activity.activityUrl, new ActivityDataCallback(activity), null);
	}
}

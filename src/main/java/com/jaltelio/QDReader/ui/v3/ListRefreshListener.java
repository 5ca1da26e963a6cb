package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.RefreshListView.HeaderRefreshListener;

/** Pulling the list down loads it again from its first page. */
class ListRefreshListener implements HeaderRefreshListener {
	private final MaybeInterestedInActivity activity;

	ListRefreshListener(MaybeInterestedInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 1;
		activity.pageState = 0;
		if (activity.requestType == activity.NO_TYPE) {
			MaybeInterestedInActivity.loadRecommendForActivity(activity);
		} else {
			MaybeInterestedInActivity.loadPageForActivity(activity, activity.requestType);
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.config.Constants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.ui.widget.PullListener;

/**
 * The user page's header was pulled down: its spinner shows while armed, and on release the
 * user's info and first page of posts load again.
 */
class RefreshListener implements PullListener {
	private final FansHomeActivity activity;

	RefreshListener(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTriggerChanged(boolean armed) {
		activity.refreshLoadingView.setVisibility(armed ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		activity.refreshLoadingView.setVisibility(View.GONE);
		activity.pageIndex = 1;
		activity.loadedWeibos = null;
		NetworkRequest.requestAsync(String.format(Constants.USER_INFO_JSON_URL, activity.weiboUserId),
				new FansInfoCallback(activity), (Object) null);
	}
}

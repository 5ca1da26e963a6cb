/*
 * Connects the list's pull-to-refresh callback to a forced app-list query.
 */
package com.quararex.recommend.ui;

import com.quararex.recommend.listview.ListRefreshCallback;
import unnamed.RecommendScheduler;

final class AppListRefreshListener implements ListRefreshCallback {

	final AppListActivity _activity;

	AppListRefreshListener(AppListActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void onRefresh() {
		// The application context is passed as the context argument, and the activity itself is
		// passed second.
		RecommendScheduler.forceQueryAppList(_activity.getApplicationContext(), _activity);
	}
}

/*
 * Rebuilds the activity's list and then ends the list view's refresh state, in that order.
 */
package com.quararex.recommend.ui;

final class AppListUpdateTask implements Runnable {

	final AppListActivity _activity;

	AppListUpdateTask(AppListActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void run() {
		_activity.refreshList();
		_activity.listView.onRefreshComplete();
	}
}

/*
 * Shows the activity's failure view for an error code. It logs the code, maps it to a message
 * through RecommendHttpClient, shows that message, ends the list refresh state and records an
 * open_listFailed stat.
 */
package com.quararex.recommend.ui;

import android.util.Log;

import unnamed.RecommendHttpClient;
import unnamed.RecommendStats;

final class FailedLayoutTask implements Runnable {

	final AppListActivity _activity;

	final Integer errorCode;

	FailedLayoutTask(final AppListActivity activity, final Integer code) {
		this._activity = activity;
		errorCode = code;
	}

	@Override
	public final void run() {
		Log.d("Rmd2.6h", "showFailedLayout:" + errorCode);
		// errorCode must not be null, since intValue() is called on it.
		String msg = RecommendHttpClient.getErrorMessage(errorCode.intValue());
		_activity.showFailedLayout(msg);
		_activity.listView.onRefreshComplete();
		RecommendStats.recordStat("open_listFailed");
	}

}

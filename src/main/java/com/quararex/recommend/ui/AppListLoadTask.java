/*
 * Runs four scheduler calls in a fixed order: upload the action log, upload app info, query notify
 * info, then query the app name list. Each call gets the RecommendManager singleton's context and
 * the held activity.
 */
package com.quararex.recommend.ui;

import android.content.Context;

import unnamed.RecommendManager;
import unnamed.RecommendScheduler;

final class AppListLoadTask implements Runnable {

	final AppListActivity _activity;

	AppListLoadTask(AppListActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void run() {
		Context ctx = RecommendManager.getInstance().getContext();
		RecommendScheduler.uploadActionLog(ctx, _activity);
		RecommendScheduler.uploadAppInfo(ctx, _activity);
		RecommendScheduler.queryNotifyInfo(ctx, _activity);
		RecommendScheduler.queryAppNameList(ctx, _activity);
	}

}

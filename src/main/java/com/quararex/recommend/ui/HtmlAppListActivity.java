/*
 * Hosts the web-based recommendation list. The constructor builds the base address with the app
 * key fragment. onCreate sets up views, loads the list and starts four RecommendScheduler requests
 * with this activity as their callback. It also registers package and network receivers, which
 * onDestroy unregisters.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;

import com.quararex.recommend.receiver.NetworkReceiver;
import com.quararex.recommend.receiver.PackageInfoReceiver;

import unnamed.RecommendManager;
import unnamed.RecommendScheduler;

public class HtmlAppListActivity extends HtmlBaseActivity {

	// 当前实例
	private static HtmlAppListActivity instance = null;

	public static HtmlAppListActivity getInstance() {
		return instance;
	}

	public HtmlAppListActivity() {
		setBaseUrl("http://h5.appstore.example/2001/index.html");
	}

	private NetworkReceiver networkReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getResources().getIdentifier("sdw_recommend_html_list", "layout", getPackageName()));
		instance = this;
		// Calls the base initViews directly, skipping this class's override, so the list is loaded
		// only once, by the next line.
		super.initViews();
		RecommendManager.getInstance().loadRecommendList();

		RecommendManager recommendManager = RecommendManager.getInstance();
		Context context = recommendManager.getContext();

		// Each request receives this activity, so replies come back through onResult and the
		// onTaskSucceeded and onTaskFailed hooks.
		RecommendScheduler.queryAppNameList(context, this);
		RecommendScheduler.uploadActionLog(context, this);
		RecommendScheduler.uploadAppInfo(context, this);
		RecommendScheduler.queryNotifyInfo(context, this);

		PackageInfoReceiver.register(this);
		networkReceiver = new NetworkReceiver();
		networkReceiver.register(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		PackageInfoReceiver.unregister(this);

		networkReceiver.unregister(getApplicationContext());
		if (instance == this) instance = null;
	}

	@Override
	protected final void initViews() {
		// Runs when reload rebuilds the page, so the recommendation list is reloaded together with
		// the web view.
		super.initViews();
		RecommendManager.getInstance().loadRecommendList();
	}
}

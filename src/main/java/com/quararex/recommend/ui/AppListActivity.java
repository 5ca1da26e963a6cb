package com.quararex.recommend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.quararex.recommend.listview.RecommendAdapter;
import com.quararex.recommend.listview.RmdListView;
import com.quararex.recommend.receiver.NetworkReceiver;
import com.quararex.recommend.receiver.PackageInfoReceiver;

import java.util.Map;

import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendScheduler;
import unnamed.RecommendStats;

/**
 * The plain (non-HTML) app list, for devices whose SDK cannot run the HTML list: the apps of
 * the recommend list with a download/install button each; pull down to ask the server again.
 */
public class AppListActivity extends DownloadApkActivity implements AdapterView.OnItemClickListener {

	RmdListView listView = null;
	private RecommendAdapter adapter = null;
	private NetworkReceiver networkReceiver = null;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("sdw_recommend_app_list", "layout", getPackageName()));
		initViews();

		listView = (RmdListView) findViewById(getResources().getIdentifier("app_list", "id", getPackageName()));
		adapter = new RecommendAdapter(this, this);
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnRefreshListener(new AppListRefreshListener(this));
		}

		RecommendManager.getInstance().loadRecommendList();
		if (RecommendManager.getInstance().recommendList.size() == 0) {
			RecommendScheduler.forceQueryAppList(getApplicationContext(), this);
		} else {
			refreshList();
			RecommendScheduler.queryAppList(getApplicationContext(), this);
		}
		handler.post(new AppListLoadTask(this));

		PackageInfoReceiver.register(this);
		networkReceiver = new NetworkReceiver();
		networkReceiver.register(getApplicationContext());
		RecommendStats.recordStat("open_list");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PackageInfoReceiver.unregister(this);
		networkReceiver.unregister(getApplicationContext());
	}

	/** Shows the manager's list, sorted, or the failure layout when it is empty. */
	public final void refreshList() {
		if (listView == null) {
			return;
		}
		adapter.setDataSource(RecommendManager.getInstance().getSortedRecommendList());
		if (adapter.getCount() == 0) {
			showFailedLayout("暂无推荐应用");
			return;
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (failedLayout != null) {
			failedLayout.setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
	}

	public final void showFailedLayout(String message) {
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		showFailed(message);
	}

	@Override
	protected void reload() {
		RecommendScheduler.forceQueryAppList(getApplicationContext(), this);
	}

	@Override
	public void onTaskSucceeded(Map result) {
		super.onTaskSucceeded(result);
		if (((Integer) result.get("tasktype")).intValue() == 102) {
			runOnUiThread(new AppListUpdateTask(this));
		}
	}

	@Override
	public void onTaskFailed(Map result) {
		super.onTaskFailed(result);
		if (((Integer) result.get("tasktype")).intValue() == 102) {
			Integer code = (Integer) result.get("errcode");
			runOnUiThread(new FailedLayoutTask(this, code == null ? Integer.valueOf(200) : code));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecommendItem item = (RecommendItem) adapter.getItem(position);
		if (item == null) {
			return;
		}
		Intent intent = new Intent(this, AppDetailActivity.class);
		intent.putExtra("appid", item.appId);
		intent.putExtra("appname", item.appName);
		intent.putExtra("from", "list");
		startActivity(intent);
	}
}

package com.quararex.recommend.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.recommend.task.AppDetailTask;

import java.util.Map;

import unnamed.RecommendImageLoader;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendUtils;
import unnamed.RequestParams;
import unnamed.StorageDirs;
import unnamed.TaskQueue;

/**
 * The plain (non-HTML) detail of one app (extra "appid"): icon, name, author, version, size,
 * description, screenshots and the download/install button. The detail comes from the server
 * when the list did not bring it.
 */
public class AppDetailActivity extends DownloadApkActivity {

	private String appId = "";
	private String appName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("sdw_recommend_app_detail", "layout", getPackageName()));
		appId = getIntent().getStringExtra("appid");
		appName = getIntent().getStringExtra("appname");
		initViews();
		TextView title = (TextView) findViewById(getResources().getIdentifier("title", "id", getPackageName()));
		if (title != null) {
			title.setText(appName);
		}
		RecommendItem item = RecommendManager.getAppItem(appId);
		if (item != null && !item.fromList) {
			showDetail(item);
		} else {
			reload();
		}
	}

	@Override
	protected void reload() {
		showLoading("正在加载详情...");
		Bundle params = RequestParams.buildCommonBundle();
		params.putString("dappid", appId);
		TaskQueue.submit(new AppDetailTask(getApplicationContext(), this), params, false);
	}

	private int id(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	private void setText(String name, String text) {
		TextView view = (TextView) findViewById(id(name));
		if (view != null) {
			view.setText(text == null ? "" : text);
		}
	}

	final void showDetail(RecommendItem item) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (failedLayout != null) {
			failedLayout.setVisibility(View.GONE);
		}
		setText("app_name", item.appName);
		setText("app_author", item.author);
		setText("app_version", item.versionName);
		setText("app_size", item.size);
		setText("app_desc", item.description);
		ImageView icon = (ImageView) findViewById(id("app_icon"));
		if (icon != null && item.iconPath != null && item.iconPath.length() > 0) {
			RecommendImageLoader.display(this, icon, "http://res.example" + item.iconPath, StorageDirs.getImageDir());
		}
		Gallery gallery = (Gallery) findViewById(id("app_gallery"));
		if (gallery != null && item.picturePath != null && item.picturePath.length() > 0) {
			gallery.setAdapter(new ImageGalleryAdapter(this, this, item.picturePath.split("[,;|]")));
		}
		Button button = (Button) findViewById(id("app_download"));
		RecommendUtils.bindButton(this, this, button, item, false);
	}

	@Override
	public void onTaskSucceeded(Map result) {
		super.onTaskSucceeded(result);
		if (((Integer) result.get("tasktype")).intValue() == 103) {
			final RecommendItem item = RecommendManager.getAppItem(appId);
			if (item != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDetail(item);
					}
				});
			}
		}
	}

	@Override
	public void onTaskFailed(Map result) {
		super.onTaskFailed(result);
		if (((Integer) result.get("tasktype")).intValue() == 103) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFailed("加载失败");
				}
			});
		}
	}
}

/*
 * Shows one app's detail page on top of the shared web view setup. onCreate reads appid, appname
 * and from out of the launching intent and appends appid and from as query parameters to url
 * before initViews loads it. The title shows the app name, and the loading hint is replaced with a
 * detail-specific text.
 */
package com.quararex.recommend.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import unnamed.RecommendItem;

public class HtmlAppDetailActivity extends HtmlBaseActivity {

	// 当前实例
	private static HtmlAppDetailActivity instance = null;

	public static HtmlAppDetailActivity getInstance() {
		return instance;
	}

	protected String appId = "";
	protected String appName = "";
	protected String fromSource = "";

	protected RecommendItem appInfo = null;

	public HtmlAppDetailActivity() {
		url = "http://h5.appstore.example/2001/detail.html";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(getResources().getIdentifier("sdw_recommend_html_detail", "layout", getPackageName()));

		instance = this;

		// 需要从 intent 中获取到 appId
		appId = getIntent().getStringExtra("appid");
		appName = getIntent().getStringExtra("appname");
		fromSource = getIntent().getStringExtra("from");
		// url must be complete before initViews runs, because HtmlBaseActivity.initViews loads
		// whatever url holds at that moment.
		url += "?appid=" + appId + "&from=" + fromSource;

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除实例对象
		instance = null;
	}

	@Override
	protected final void initViews() {
		// The base setup runs first, and it already writes the generic loading text. Setting the
		// hint afterward makes the detail text the one that stays.
		super.initViews();
		TextView title = (TextView) findViewById(getResources().getIdentifier("title", "id", getPackageName()));
		if (title != null) {
			title.setText(appName);
		}
		TextView tip = (TextView) findViewById(getResources().getIdentifier("loadingTextView", "id", getPackageName()));
		if (tip != null) {
			tip.setText("正在加载详情...");
		}
	}

	@Override
	public final WebView getWebView() {
		return webView;
	}
}

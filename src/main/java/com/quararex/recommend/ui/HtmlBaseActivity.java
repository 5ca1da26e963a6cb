/*
 * Base screen for web pages. initViews replaces any earlier WebView with a new one inside
 * webviewLayout. It enables JavaScript, DOM storage and app cache, exposes an AppSDK object to the
 * page, loads url and arms a 30 s TimeoutTask on handler. onPageLoaded sets pageLoaded, sends
 * message 3 and cancels that timeout, and onNetworkChanged tells the page about connectivity only
 * after it has loaded. onDestroy cancels the timeout and tears down the WebView.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quararex.recommend.js.AppSDK;

import unnamed.RecommendManager;

public class HtmlBaseActivity extends DownloadApkActivity {

	// 显示界面元素
	protected LinearLayout webViewLayout = null;
	protected WebView webView = null;

	public WebView getWebView() {
		return webView;
	}

	// 用来标示页面是否加载成功
	public boolean pageLoaded = false;

	protected TimeoutTask timeoutTask = null;
	protected String url = "";

	public final void setBaseUrl(String url) {
		// Appends "#", the manager's app key and ";" as a fragment. When a subclass constructor
		// calls this, RecommendManager is read before onCreate runs.
		this.url = url + "#" + RecommendManager.getInstance().appKey + ";";
	}

	protected Handler handler = new HtmlHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		handler.removeCallbacks(timeoutTask);

		if (webViewLayout != null) {
			webViewLayout.removeAllViews();
		}
		if (webView != null) {
			webView.clearCache(false);
			webView.freeMemory();
			webView.destroy();
			webView = null;
		}

		System.gc();
	}

	@Override
	protected final void reload() {
		webView.clearCache(false);
		// Each reload appends one more ";" to the fragment, so the loaded address string changes
		// on every call.
		url += ";";
		initViews();
	}

	/** 加载页面 */
	public final void reloadPage() {
		if (webView == null) {
			return;
		}
		// Hands the work to the UI thread, so callers on other threads can request a reload.
		runOnUiThread(new ReloadPageRunnable(this));
	}

	/** 通知页面网络变化 */
	public final void onNetworkChanged(boolean connected) {
		if (webView == null) {
			return;
		}
		if (connected) {
			if (pageLoaded) {
				// Calls WebJS.connectionChange, which the page defines. Before the page has
				// loaded, the notice is dropped instead of queued.
				webView.loadUrl("javascript:WebJS.connectionChange('online')");
			}
		} else {
			if (pageLoaded) {
				webView.loadUrl("javascript:WebJS.connectionChange('offline')");
			}
		}
	}

	/** 页面已经加载完毕 */
	public final void onPageLoaded() {
		pageLoaded = true;
		handler.sendEmptyMessage(3);
		// Cancelling here stops TimeoutTask from firing after a successful load.
		handler.removeCallbacks(timeoutTask);
	}

	@Override
	protected void initViews() {
		super.initViews();
		showLoading("正在加载推荐列表...");

		webViewLayout = (LinearLayout) findViewById(getResources().getIdentifier("webviewLayout", "id",
				getPackageName()));
		if (webViewLayout != null) {
			// The old WebView is detached and destroyed first, so repeated calls from reload leave
			// only one WebView in the layout.
			if (webView != null) {
				webViewLayout.removeAllViews();
				webView.clearCache(true);
				webView.destroy();
				webView = null;
			}

			webView = new WebView(this);
			webViewLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			WebSettings settings = webView.getSettings();
			settings.setLoadsImagesAutomatically(true);
			settings.setTextSize(WebSettings.TextSize.SMALLER);

			settings.setJavaScriptEnabled(true);

			// 设置缓存
			settings.setDomStorageEnabled(true);
			settings.setAppCacheEnabled(true);
			// The app cache lives in the app-private "cache" directory and is capped at 1024 *
			// 1024 * 8 = 8388608 bytes.
			String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			settings.setAppCachePath(appCachePath);
			// 设置缓存模式
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 设置Application缓存最大容量
			settings.setAppCacheMaxSize(1024 * 1024 * 8);

			// 去除水平、垂直两边的滚动线
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);

			webView.setWebViewClient(new HtmlWebViewClient(this));

			webView.setWebChromeClient(new HtmlChromeClient(this));

			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

			// Page scripts reach this Java object under the global name AppSDK.
			webView.addJavascriptInterface(new AppSDK(this), "AppSDK");

			webView.loadUrl(url);
			Log.d("Rmd2.6h", "LoadUrl_dev: " + url);

			RecommendManager.getInstance().lastUploadTime = System.currentTimeMillis();

			Log.d("Rmd2.6h", "Begin LoadWebView:" + System.currentTimeMillis());

			// A new TimeoutTask is created for each load, and onPageLoaded and onDestroy remove
			// this latest instance.
			timeoutTask = new TimeoutTask(this);
			handler.postDelayed(timeoutTask, 30000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the screen instead of navigating back through the web history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 显示webview层 */
	protected final void showWebView() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (failedLayout != null) {
			failedLayout.setVisibility(View.GONE);
		}
		if (webViewLayout != null) {
			webViewLayout.setVisibility(View.VISIBLE);
		}
	}
}

package com.jaltelio.QDReader.ui.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.jaltelio.QDReader.ui.HtmlReadActivity;

/**
 * The CHM reader's page view and its menu: pause() stops a page still loading before the reader
 * leaves the page (menu, more settings, turning); prepareMenu() shows the reader's actions.
 */
public class WebViewHelper {
	private final HtmlReadActivity activity;
	private final WebView webView;

	public WebViewHelper(HtmlReadActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public void pause() {
		webView.stopLoading();
	}

	public void prepareMenu() {
		pause();
		String[] items = { "加入书签", "下一章", "返回", "横竖屏切换", "刷新", "更多" };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0: activity.requestAddBookmark(); break;
					case 1: activity.goToNextChapter(); break;
					case 2: activity.goBack(); break;
					case 3: activity.toggleOrientation(); break;
					case 4: activity.reloadBook(); break;
					case 5: activity.openMoreActivity(); break;
				}
			}
		}).show();
	}
}

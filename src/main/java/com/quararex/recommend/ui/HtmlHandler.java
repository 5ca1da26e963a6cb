/*
 * Handles the HTML activity's messages, keyed by msg.what. 0 installs the APK at the URL in
 * msg.obj, 1 shows a short toast for a network download failure and 2 one for download start. 3
 * picks the page outcome from the activity's pageLoaded flag. Unknown codes fall through to the
 * base handler only.
 */
package com.quararex.recommend.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.ApkInstaller;
import unnamed.RecommendStats;

final class HtmlHandler extends Handler {

	final HtmlBaseActivity _activity;

	HtmlHandler(final HtmlBaseActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			String url = (String) msg.obj;
			ApkInstaller.install(_activity, url);
			break;
		case 1:
			Toast.makeText(_activity.getApplicationContext(), "网络连接异常，下载失败", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(_activity.getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// pageLoaded is read when message 3 is handled, not when it was sent. Whatever last
			// set it decides between the failed view with a load-failure text and the web view.
			if (!_activity.pageLoaded) {
				RecommendStats.recordStat("open_listFailed");
				_activity.showFailed("加载失败");
			} else {
				RecommendStats.recordStat("open_listSuccess");
				_activity.showWebView();
			}
			break;
		}
		super.handleMessage(msg);
	}
}

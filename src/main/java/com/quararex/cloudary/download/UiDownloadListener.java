/*
 * Posts each task change to the activity's UI thread as a DownloadResultDispatcher, which reads
 * the watcher's callback there.
 */
package com.quararex.cloudary.download;

import android.app.Activity;

/**
 * {@link DownloadObserver} 的实现，把下载状态的变化转到主线程处理
 */
final class UiDownloadListener implements DownloadObserver {
	final DownloadStatusWatcher owner;
	final Activity activity;

	UiDownloadListener(DownloadStatusWatcher owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onDownloadChanged(DownloadItem task) {
		activity.runOnUiThread(new DownloadResultDispatcher(this, task));
	}
}

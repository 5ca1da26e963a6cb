package com.quararex.cloudary.download;

import android.app.Activity;

import com.quararex.cloudary.CloudaryApplication;

/**
 * 下载状态监听者 
 */
public final class DownloadStatusWatcher {

	private DownloadController manager;
	private DownloadObserver listener;
	DownloadStatusListener callback;

	/**
	 * Must be called before unregisterListener, which reads the manager and listener set here.
	 * Status changes then reach statusListener on the activity's UI thread.
	 */
	public final void registerListener(Activity activity,
			DownloadStatusListener statusListener) {
		this.manager = CloudaryApplication.getInstance().getDownloadManager();
		this.callback = statusListener;
		this.listener = new UiDownloadListener(this, activity);
		this.manager.addObserver(this.listener);
	}

	public final void unregisterListener() {
		this.manager.removeObserver(this.listener);
		this.listener = null;
	}
}

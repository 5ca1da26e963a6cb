package com.jaltelio.QDReader.Game.service;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.jaltelio.QDReader.Game.model.GameItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The queue of game APK downloads, one at a time through GameDownLoadService. Every game screen
 * shares it: the queued games (by APK address), the one downloading now, and the listeners of the
 * hall's own-games page and the detail page. While paused (the installer or uninstaller is in
 * front) the listeners are not called; the screens refresh themselves on return (needRefresh).
 */
public class DownloadQueue {

	/** What the game screens hear of a download. */
	public interface DownloadListener {
		void onProgress(String url, int percent);

		void onFinished(String url);

		void onFailed(String url);
	}

	private static DownloadQueue instance;
	private static Context appContext;
	/** Queued and running downloads, by APK address, in the order they were asked for. */
	private static final Map<String, DownloadItem> downloadMap = new LinkedHashMap<String, DownloadItem>();
	private static String currentUrl = "";
	private static boolean serviceRunning;

	/** The service's own list of the downloads it was handed. */
	public final List items = new ArrayList();
	public Handler handler;
	public boolean paused;
	public boolean needRefresh;
	public DownloadListener serviceCallback;
	public DownloadListener downloadListener;

	public DownloadQueue(Context context) {
		appContext = context.getApplicationContext();
		if (instance == null) {
			instance = this;
		}
	}

	private DownloadQueue() {
	}

	public static synchronized DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}
		return instance;
	}

	public Map<String, DownloadItem> getDownloadMap() {
		return downloadMap;
	}

	public Map<String, DownloadItem> getDownloadingMap() {
		return downloadMap;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String url) {
		currentUrl = url == null ? "" : url;
	}

	/** The folder the game APKs are saved in (the one GameBaseActivity looks in). */
	public static String getSaveDirectory() {
		return Environment.getExternalStorageDirectory().toString() + "/QDReader/Game";
	}

	/** Queues the game's APK; the service starts at once when nothing is downloading. */
	public void enqueue(GameItem game) {
		String url = game.getUrl();
		if (url == null || url.length() == 0) {
			return;
		}
		getInstance().paused = false;
		synchronized (downloadMap) {
			if (!downloadMap.containsKey(url)) {
				downloadMap.put(url, new DownloadItem(url, game.getGameName(), game.getId(), getSaveDirectory()));
			}
		}
		startNext();
	}

	/** Takes the game out of the queue; a running download of it stops and keeps its partial file. */
	public void pause(GameItem game) {
		synchronized (downloadMap) {
			downloadMap.remove(game.getUrl());
		}
	}

	/** Whether the download of this address is still wanted. */
	public boolean isQueued(String url) {
		synchronized (downloadMap) {
			return downloadMap.containsKey(url);
		}
	}

	/** The service has begun a download. */
	public void prepare() {
		serviceRunning = true;
	}

	public void setCurrent(DownloadItem item) {
		currentUrl = item.getUrl();
	}

	/** The percent of the running download, for the screens. */
	public void progress(DownloadItem item, int percent) {
		DownloadListener[] listeners = listeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].onProgress(item.getUrl(), percent);
		}
	}

	/** A download ended, finished or failed: it leaves the queue and the screens are told. */
	public void done(DownloadItem item, boolean finished) {
		synchronized (downloadMap) {
			downloadMap.remove(item.getUrl());
		}
		if (item.getUrl().equals(currentUrl)) {
			currentUrl = "";
		}
		needRefresh = true;
		DownloadListener[] listeners = listeners();
		for (int i = 0; i < listeners.length; i++) {
			if (finished) {
				listeners[i].onFinished(item.getUrl());
			} else {
				listeners[i].onFailed(item.getUrl());
			}
		}
	}

	private DownloadListener[] listeners() {
		if (paused) {
			needRefresh = true;
			return new DownloadListener[0];
		}
		List<DownloadListener> list = new ArrayList<DownloadListener>();
		if (serviceCallback != null) {
			list.add(serviceCallback);
		}
		if (downloadListener != null) {
			list.add(downloadListener);
		}
		return list.toArray(new DownloadListener[list.size()]);
	}

	/** The service has stopped: the next queued download, if any, starts in a new one. */
	public void release() {
		serviceRunning = false;
		currentUrl = "";
		handler = null;
		items.clear();
		startNext();
	}

	private void startNext() {
		DownloadItem next = null;
		synchronized (downloadMap) {
			if (serviceRunning || appContext == null) {
				return;
			}
			Iterator<DownloadItem> it = downloadMap.values().iterator();
			if (it.hasNext()) {
				next = it.next();
			}
			if (next == null) {
				return;
			}
			serviceRunning = true;
		}
		Intent intent = new Intent(appContext, GameDownLoadService.class);
		intent.putExtra("downLoadQueueMember", next);
		appContext.startService(intent);
	}
}

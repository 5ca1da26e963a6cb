package com.quararex.cloudary.download;

import android.app.Activity;

import com.quararex.cloudary.basetype.Chapter;

import java.util.ArrayList;

/**
 * Entry point for queueing book and chapter downloads and for telling observers about item
 * changes.
 */
public interface DownloadController {

	void cancelDownload(DownloadItem downloadItem);

	void downloadChapter(Chapter chapter, int type);

	void enqueueDownload(DownloadItem downloadItem);

	void removeObserver(DownloadObserver downloadObserver);

	void addObserver(DownloadObserver downloadObserver);

	void notifyObservers(DownloadItem downloadItem);

	void restartDownloads(Activity activity);

	/**
	 * 根据书ID列表恢复下载,列表中无效的书ID跳过
	 * 
	 * @param idList
	 *            书ID列表
	 */
	void resumeBooks(ArrayList idList);

	/**
	 * addToShelf first removes the book from the shelf by id and sends an add report.
	 */
	void startDownload(String id, int priority, boolean reload, boolean addToShelf);

	/**
	 * Stops and forgets the queued downloads with these task ids (bookKey + "_" + chapterId for
	 * audio chapters).
	 */
	void deleteTasks(ArrayList idList);

	DownloadStore getQueue();
}

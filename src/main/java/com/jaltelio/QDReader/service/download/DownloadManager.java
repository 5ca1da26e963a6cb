package com.jaltelio.QDReader.service.download;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The whole-book downloads by book id: one runs at a time; a queued or running one can be stopped. */
public class DownloadManager {
	private static DownloadManager instance;
	private final HashMap<Integer, BookDownloadTask> tasks = new HashMap<Integer, BookDownloadTask>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** Queues a book; a book already queued or downloading is not queued twice. */
	public synchronized void addTask(BookDownloadTask task) {
		if (tasks.containsKey(task.bookId)) {
			return;
		}
		tasks.put(task.bookId, task);
		executor.execute(task);
	}

	public synchronized BookDownloadTask getTask(int bookId) {
		return tasks.get(bookId);
	}

	public synchronized void stopTask(int bookId) {
		BookDownloadTask task = tasks.remove(bookId);
		if (task != null) {
			task.stopped = true;
		}
	}

	synchronized void onTaskFinished(BookDownloadTask task) {
		if (tasks.get(task.bookId) == task) {
			tasks.remove(task.bookId);
		}
	}
}

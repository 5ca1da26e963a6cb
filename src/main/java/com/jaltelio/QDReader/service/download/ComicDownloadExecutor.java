package com.jaltelio.QDReader.service.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs comic chapter downloads one after another on a background thread of their own. */
public class ComicDownloadExecutor {
	private static ComicDownloadExecutor instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized ComicDownloadExecutor getInstance() {
		if (instance == null) {
			instance = new ComicDownloadExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}

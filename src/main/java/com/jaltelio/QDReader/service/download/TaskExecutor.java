package com.jaltelio.QDReader.service.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs text chapter downloads one after another on a background thread. */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}

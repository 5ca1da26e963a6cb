package com.quararex.cloudary.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the worker threads of DownloadScheduler's pool: numbered daemon threads at background
 * priority, so chapter downloads never keep the process alive or crowd the UI thread.
 */
final class DownloadThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "ChapterDownload #" + count.getAndIncrement());
		thread.setDaemon(true);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}

/*
 * Feeds the chapters of one DownloadItem into a shared pool of 3 to 5 threads with a 10-slot work
 * queue, wrapping each chapter in a ChapterDownloadRunnable. A static volatile paused flag stops
 * scheduling; each runnable reads it, and runnables and listeners set it when a chapter or task
 * ends.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.basetype.Chapter;

import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @desc 调用 ChapterDownloadRunnable 更新 MP3 文件的核心类<br>
                    下载调度器调用{@link ChapterDownloadRunnable ChapterDownloadRunnable}更新mp3文件，
                    同时还管理了下载任务所属的线程
 */
public final class DownloadScheduler {
	private static DownloadScheduler instance;
	private static volatile boolean paused = false;
	/**
	 * Holds at most 10 waiting runnables; schedule checks its size to choose between execute and a
	 * timed offer.
	 */
	private static final BlockingQueue queue = new ArrayBlockingQueue(10);
	private static final ThreadFactory threadFactory = new DownloadThreadFactory();
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 5L, TimeUnit.SECONDS, queue, threadFactory);

	private DownloadScheduler() {
	}

	/**
	 * 获得当前调度器的实例（后台）
	 */
	public static DownloadScheduler getInstance() {
		if (instance == null) {
			instance = new DownloadScheduler();
		}
		return instance;
	}

	/**
	 * @desc 将所有的运行任务都放到线程池中
	 * @param task，绑定的下载事务
	 * @param downloadRunnables，待下载的章节链表，每一章会包装成一个 ChapterDownloadRunnable
	 */
	public static void schedule(DownloadItem task,
			LinkedList downloadRunnables) {
		// Empties downloadRunnables from the front; chapters that cannot be placed go to the back,
		// so the loop runs until every chapter is placed or paused is set, which leaves the rest
		// in the list.
		int remaining = downloadRunnables.size();
		
		
		while (!paused && remaining > 0) {
			boolean offered = false;
			
			// Below 10 queued items the executor gets the runnable; if it still rejects it, the
			// chapter goes back to the task.
			if (queue.size() < 10) {
				Chapter chapter = (Chapter) downloadRunnables.remove(0);
				remaining--;
				ChapterDownloadRunnable runnableDownload = new ChapterDownloadRunnable(task, chapter);
				try {
					executor.execute(runnableDownload);

				} catch (RejectedExecutionException e) {
				    task.addChapter(chapter);
				}
			} else {

				Chapter chapter = (Chapter) downloadRunnables.remove(0);
				remaining--;
				ChapterDownloadRunnable runnableDownload = new ChapterDownloadRunnable(task, chapter);
				try {
					// With the queue full, wait up to 20 ms for a free slot; a timeout or an
					// interrupt puts the chapter back at the end of the list for another try.
					offered = queue.offer(runnableDownload, 20L, TimeUnit.MILLISECONDS);
					if (!offered) {
						remaining++;
						downloadRunnables.add(chapter);
					}
				} catch (InterruptedException e) {
					remaining++;
					downloadRunnables.add(chapter);
				}
			}
		}
	}

	/**
	 * @desc 设置下载任务的暂停标志
	 * @param pause，布尔型标志，表示任务是否暂停
	 */
	public static synchronized void setPaused(boolean pause) {
		paused = pause;
	}

	/**
	 * @return 当前下载任务的布尔暂停标志
	 */
	public static synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * 停止下载并清除实例
	 */
	public static void shutdown() {
		// Writes the volatile flag directly, without the lock that setPaused takes.
		paused = true;
		instance = null;
	}
}

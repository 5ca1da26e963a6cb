/*
 * Contract for the download queue's storage: tasks and chapters looked up by id, the two task
 * lists, the current and next task slots, result codes, and the pending and active counters.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.basetype.Chapter;

import java.util.Vector;

/**
 * 下载事务存储器接口<br>
 * 此接口定义了下载队列存储的规范， DownloadQueue 是它的实现。
 */
public interface DownloadStore {
	Chapter getChapter(String taskId);

	DownloadItem getCurrentTask();

	Vector getAudioTasks();

	Vector getChapterTasks();

	DownloadItem getTask(String taskId);

	void stopTask(DownloadItem task);

	void removeTask(DownloadItem task);

	boolean addTask(DownloadItem task);

	int getPendingCount();

	boolean putTask(String taskId, DownloadItem task);

	boolean removeTaskById(String taskId);

	boolean putTaskCode(String taskId, int code);

	boolean putChapter(String taskId, Chapter chapter);

	int getActiveCount();

	void setCurrentTask(DownloadItem task);

	void setNextTask(DownloadItem task);

	void finishTask(DownloadItem task);
}

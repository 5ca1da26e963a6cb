/*
 * Delivers one task change to the watcher's callback on the UI thread, where UiDownloadListener
 * posts it. Format 1 tasks go to onStatusChanged with the chapter index parsed from the task id.
 * Format 0 tasks go to onStatusChangedWithMessage with their progress and the book key prefix.
 * Other formats, a null task and a null callback are ignored.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.tingshu.player.PlayerCommands;

/**
 * 将下载结果传递给用户界面<br>
 * 此 Runnable 会被调用在主线程上. 
 */
final class DownloadResultDispatcher implements Runnable {
	final UiDownloadListener parent;
	final DownloadItem task;

	DownloadResultDispatcher(UiDownloadListener userInterface,
			DownloadItem task) {
		this.parent = userInterface;
		this.task = task;
	}

	@Override
	public final void run() {
		DownloadStatusWatcher owner = parent.owner;
		if (owner.callback != null) {
			if (task == null)
				return;
			DownloadStatusListener callback;
			if (task.getFormat() == 1) {
				callback = owner.callback;
				if (task != null) {
					int progress = task.getProgress();
					String id = task.getId();
					int chapterId = PlayerCommands.parseChapterIndex(id);
					String bookId = PlayerCommands.extractBookKeyPrefix(id);
					callback.onStatusChanged(task, chapterId);
				}
			} else {
				if (task.getFormat() == 0) {
					callback = owner.callback;
					if (task != null) {
						int progress = task.getProgress();
						String bookId = PlayerCommands.extractBookKeyPrefix(task.getId());
						callback.onStatusChangedWithMessage(task, progress, bookId);
					}
				}
			}
		}
	}
}

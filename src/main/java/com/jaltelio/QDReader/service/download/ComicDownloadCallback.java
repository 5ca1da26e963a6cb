package com.jaltelio.QDReader.service.download;

/** A comic chapter download ended: the manager forgets the task and tells the screens. */
public class ComicDownloadCallback {
	private final ChapterDownloadManager manager;
	private final boolean isTemp;

	public ComicDownloadCallback(ChapterDownloadManager manager, boolean isTemp) {
		this.manager = manager;
		this.isTemp = isTemp;
	}

	public void onFinished(ComicDownloadTask task, boolean success) {
		synchronized (manager.lock) {
			manager.comicTasks.remove(task.chapter.chapterId);
			manager.comicChapters.remove(task.chapter);
		}
		if (isTemp) {
			manager.sendComicChapterComplete(task.bookId, task.chapter.chapterId, success);
		}
		manager.onChapterFinished(task.bookId, task.chapter.chapterId, success);
	}
}

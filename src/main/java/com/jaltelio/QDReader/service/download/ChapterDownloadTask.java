package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.model.ChapterItem;

/**
 * Downloads a chapter of a comic book that came as a chapter item (from the directory or the
 * reader): its pictures' list is fetched and stored like any comic chapter.
 */
public class ChapterDownloadTask implements Runnable {
	private final int bookId;
	private final ChapterItem item;
	private final ChapterDownloadManager manager;
	private final int retry;

	public ChapterDownloadTask(int bookId, ChapterItem item, ChapterDownloadManager manager, int retry) {
		this.bookId = bookId;
		this.item = item;
		this.manager = manager;
		this.retry = retry;
	}

	@Override
	public void run() {
		int tries = retry;
		int result;
		do {
			result = ComicDownloadTask.download(bookId, item.chapterId, item.isVip, item.userId);
			tries++;
		} while (result < 0 && tries <= ChapterFileDownloadTask.MAX_RETRY);
		if (result == 1) {
			item.isDownloaded = 1;
		}
		manager.onChapterFinished(bookId, item.chapterId, result == 1);
	}
}

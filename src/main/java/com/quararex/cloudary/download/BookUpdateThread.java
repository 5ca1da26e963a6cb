/*
 * Runs on its own thread so the chapter count query stays off the caller's thread; when a book has
 * no stored chapters, it zeroes the book's chapter insert and update tags and saves them.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.shelf.ShelfBookDao;

final class BookUpdateThread extends Thread {
	final DownloadTask task;

	BookUpdateThread(DownloadTask downloadTask) {
		super();
		task = downloadTask;
	}

	@Override
	public final void run() {

		if (ShelfBookDao.countChapters(task.book.bookKey) == 0) {
			task.book.lastChapterInsertTag = 0;
			task.book.lastChapterUpdateTag = 0;
			ShelfBookDao.updateBookTags(task.book);
		}

	}
}

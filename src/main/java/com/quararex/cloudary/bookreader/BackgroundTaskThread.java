package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.CloudaryApplication;

/**
 * Saves the reader's book through the shelf manager off the calling thread.
 */
final class BackgroundTaskThread extends Thread {
	final ShelfAddClickListener reader;

	BackgroundTaskThread(ShelfAddClickListener chapterReader) {
		super();
		this.reader = chapterReader;
	}

	@Override
	public final void run() {
		CloudaryApplication.getInstance().getShelfManager()
				.saveBook(this.reader.book);
	}
}

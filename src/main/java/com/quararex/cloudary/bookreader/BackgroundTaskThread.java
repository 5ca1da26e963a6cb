package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.CloudaryApplication;

/**
 * Adds the reader's book to the account's shelf on the server off the calling thread, as the
 * shelf manager's add with download does (removeBook sends the add-to-shelf request).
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
				.removeBook(this.reader.book);
	}
}

/*
 * Runs on the UI thread once the waiting thread sees the next page's content settle. It loads the
 * fetched HTML into the next web view, starting at the file index found for the chapter captured
 * when that thread began.
 */
package com.quararex.cloudary.epubreader;

import com.quararex.cloudary.util.Logger;

final class NextPageShowRunnable implements Runnable {
	final PageContentWaitThread waitThread;
	final int pageIndex;

	NextPageShowRunnable(
			PageContentWaitThread thread, int idx) {
		waitThread = thread;
		pageIndex = idx;
	}

	public final void run() {
		// Html can still be null when the fetch finished with no content; then nothing is loaded.
		if (waitThread.reader.getNextPageState().html != null) {
			Logger.getInstance().debug("EpubBookReaderManager",
					(new StringBuilder()).append(
							"showhtml getNextPageContent().mHtml ->").append(
							waitThread.reader.getNextPageState().html).toString());
			// The start index comes from the chapter index captured at the thread's start, not the
			// current one, so a later chapter change does not shift it.
			waitThread.reader.getNextWebView().loadChapterHtml(waitThread.reader.getNextPageState().html,
					waitThread.reader.findNextFileStartIndex(pageIndex),
					waitThread.waitTimeout);
		}
	}
}

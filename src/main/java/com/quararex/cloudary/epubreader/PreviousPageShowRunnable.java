/*
 * Runs on the UI thread and loads the previous page's HTML into the previous web view, starting at
 * the file index for the captured chapter; if the HTML is null, nothing is loaded.
 */
package com.quararex.cloudary.epubreader;

final class PreviousPageShowRunnable implements Runnable {
	final PageContentWaitThread waitThread;
	final int pageIndex;

	PreviousPageShowRunnable(
			PageContentWaitThread thread, int idx) {
		waitThread = thread;
		pageIndex = idx;
	}

	public final void run() {
		if (waitThread.reader.getPrevPageState().html != null) {
			// Passes the waiting thread's timeout on to the web view load.
			waitThread.reader.getPrevWebView().loadChapterHtml(
					waitThread.reader.getPrevPageState().html,
					waitThread.reader.findPrevFileStartIndex(pageIndex),
					waitThread.waitTimeout);
		}
	}
}

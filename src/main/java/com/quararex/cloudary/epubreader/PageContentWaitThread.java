/*
 * Background thread that waits, by polling every 100 ms, for the current page to be laid out and
 * then for the neighbouring pages' HTML. Once the next page's fetch settles, it posts
 * NextPageShowRunnable to the UI thread, then does the same for the previous page. A timeout in
 * any phase returns at once and skips every later phase.
 */
package com.quararex.cloudary.epubreader;

import com.quararex.cloudary.util.Logger;

final class PageContentWaitThread extends Thread {
	final EpubBookReaderManager reader;
	final long waitTimeout;

	PageContentWaitThread(EpubBookReaderManager manager,
			long timeout) {
		super();
		reader = manager;
		waitTimeout = timeout;
	}

	public final void run() {
		// Captured before waiting, so both posted runnables use the chapter that was current when
		// the thread started.
		int chapterIndex = reader.getCurrentChapterIndex();
		int waited;
		for (waited = 0; !reader.getCurrentWebView().hasPages();) {
			try {
				sleep(100L);
				waited += 100;
				// The check is strictly greater, so the thread gives up after 51 sleeps, at 5100
				// ms.
				if (waited > 5000)
					return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The counter restarts, so each phase gets its own limit, here about 10 s, ending at 10100
		// ms.
		waited = 0;
		// Either available HTML or a finished fetch ends the wait, so a fetch that ends with no
		// HTML still lets the thread move on.
		while (reader.getNextPageState().html == null
				&& !reader.getNextPageState().fetchFinished) {
			Logger.getInstance().debug("EpubBookReaderManager",
					"waiting for showHtml");
			try {
				sleep(100L);
				waited += 100;
				if (waited > 10000)
					return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A timeout in the next-page wait returns first, so the previous page is never loaded in
		// that case.
		reader.activity.runOnUiThread(new NextPageShowRunnable(this, chapterIndex));

		waited = 0;
		while (reader.getPrevPageState().html == null
				&& !reader.getPrevPageState().fetchFinished) {
			Logger.getInstance().debug("EpubBookReaderManager",
					"waiting for showHtml");
			try {
				sleep(100L);
				waited += 100;
				if (waited > 10000)
					return;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		reader.activity.runOnUiThread(new PreviousPageShowRunnable(this, chapterIndex));
		return;
	}
}

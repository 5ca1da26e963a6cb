package com.quararex.cloudary.epubreader;

import com.quararex.cloudary.util.Logger;

/**
 * Prefetches the chapters on either side of the current one without blocking LoadBookTask.
 * Fills the next and previous page states. Each fetchFinished is set even when nothing was
 * fetched, so waiting loops can end.
 */
final class PageContentFetchThread extends Thread {
	final EpubBookReaderManager reader;

	PageContentFetchThread(final LoadBookTask task) {
		this(task.manager);
	}

	PageContentFetchThread(EpubBookReaderManager manager) {
		super();
		reader = manager;
	}

	public final void run() {
		// The last chapter has no next chapter to fetch.
		if (reader.getCurrentChapterIndex() < reader.getChapterCount() - 1) {
			int nextStart = reader.findNextFileStartIndex(reader.getCurrentChapterIndex());
			// -1 means no next file start was found. html then stays unset.
			if (nextStart != -1) {
				reader.getNextPageState().html =
						reader.getChapterContent(nextStart);
				Logger.getInstance().debug("EpubBookReaderManager",
						(new StringBuilder()).append(
								"getNextPageContent().mHtml ->").append(
								reader.getNextPageState().html).toString());
			}
		}
		// Set after the attempt whether or not html was found.
		reader.getNextPageState().fetchFinished = true;
		// The first chapter has no previous chapter.
		if (reader.getCurrentChapterIndex() > 0) {
			int prevStart = reader.findPrevFileStartIndex(reader.getCurrentChapterIndex());
			if (prevStart != -1) {
				reader.getPrevPageState().html =
						reader.getChapterContent(prevStart);
				Logger.getInstance().debug("EpubBookReaderManager",
						(new StringBuilder()).append(
								"getPreviousPageContent().mHtml ->").append(
								reader.getPrevPageState().html).toString());
			}
		}
		reader.getPrevPageState().fetchFinished = true;
	}
}

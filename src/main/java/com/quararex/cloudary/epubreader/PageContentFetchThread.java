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

	PageContentFetchThread(EpubBookReaderManager epubbookreadermanager) {
		super();
		reader = epubbookreadermanager;
	}

	public final void run() {
		// The last chapter has no next chapter to fetch.
		if (reader.getCurrentChapterIndex() < reader.getChapterCount() - 1) {
			int i = reader.findNextFileStartIndex(reader.getCurrentChapterIndex());
			// -1 means no next file start was found. html then stays unset.
			if (i != -1) {
				reader.getNextPageState().html =
						reader.getChapterContent(i);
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
			int j = reader.findPrevFileStartIndex(reader.getCurrentChapterIndex());
			if (j != -1) {
				reader.getPrevPageState().html =
						reader.getChapterContent(j);
				Logger.getInstance().debug("EpubBookReaderManager",
						(new StringBuilder()).append(
								"getPreviousPageContent().mHtml ->").append(
								reader.getPrevPageState().html).toString());
			}
		}
		reader.getPrevPageState().fetchFinished = true;
	}
}

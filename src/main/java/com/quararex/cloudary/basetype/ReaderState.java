package com.quararex.cloudary.basetype;

import com.quararex.cloudary.epubreader.EpubBookReaderActivity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Per-session reader state.
 */
public final class ReaderState implements Serializable {

	public EpubBookReaderActivity activity;

	public int fontSize = 0;

	public int pageIndex = 0;

	public int chapterCount = 0;

	public String bookPath = null;

	public String bookTitle = null;

	public String bookId = null;

	public boolean nightMode = false;

	public long startTime = 0;

	/** Chapter html fetched for this web view; null until fetched. */
	public String html = null;

	/** Set once a fetch for this web view was tried, whether or not html was found. */
	public boolean fetchFinished = false;

	/** Token of the latest fetch asked for this web view; a result carrying another is stale. */
	public int token = 0;

	public ReaderState(EpubBookReaderActivity activity) {
		super();

		// Session start, in epoch milliseconds, taken at construction.
		this.startTime = System.currentTimeMillis();
		this.activity = activity;
		this.cache = new HashMap();

		// Created last, after cache, and given this object as owner. Both stay non-null unless
		// reassigned.
		this.listHolder = new ReaderListHolder(this);
	}

	public HashMap cache;

	public ReaderListHolder listHolder;
}

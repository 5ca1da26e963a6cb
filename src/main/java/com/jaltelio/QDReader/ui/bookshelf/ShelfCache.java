package com.jaltelio.QDReader.ui.bookshelf;

import java.util.HashMap;

/** In-memory cache of shelf data for the current run, emptied when the entries are reset. */
public class ShelfCache {
	private static final ShelfCache instance = new ShelfCache();
	private final HashMap<String, Object> items = new HashMap<String, Object>();

	public static ShelfCache get() {
		return instance;
	}

	public synchronized void clear() {
		items.clear();
	}
}

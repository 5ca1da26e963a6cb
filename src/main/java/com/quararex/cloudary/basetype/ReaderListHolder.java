package com.quararex.cloudary.basetype;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;

/**
 * Holds the list by reference, not a copy. It stays null until setItems.
 */
public final class ReaderListHolder {

	final ReaderState owner;

	public ReaderListHolder(ReaderState owner) {
		this.owner = owner;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	private ArrayList items;

	// The page script's bridge ("jsinterface", assets/interface.js). Items are the indexes of
	// the chapters that start in the loaded file.

	@JavascriptInterface
	public final int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/** The fragment of item i's href, where the chapter starts; "" for the start of the file. */
	@JavascriptInterface
	public final String getAnchor(int i) {
		String url = owner.activity.getSettings().getChapter(((Integer) items.get(i)).intValue()).chapterUrl;
		int hash = url == null ? -1 : url.indexOf('#');
		return hash == -1 ? "" : url.substring(hash + 1);
	}

	/**
	 * The laid-out file: its page count (fontSize) and content height (chapterCount). A report
	 * for another load than the state's latest (timestamp) is dropped. The chapter start pages
	 * follow through setItemPage.
	 */
	@JavascriptInterface
	public final void setPageInfo(int pageCount, int height, String timestamp) {
		if (String.valueOf(owner.startTime).equals(timestamp)) {
			owner.cache.clear();
			owner.chapterCount = height;
			owner.fontSize = pageCount;
		}
	}

	/** The page where item i starts. */
	@JavascriptInterface
	public final void setItemPage(int i, int page) {
		owner.cache.put(items.get(i), Integer.valueOf(page));
	}

	/** The text of the paragraph at the top of the current page, which a bookmark keeps. */
	@JavascriptInterface
	public final void setTargetParagraph(String text) {
		owner.bookId = text == null ? "" : text;
	}
}

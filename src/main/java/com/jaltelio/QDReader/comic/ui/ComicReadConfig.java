package com.jaltelio.QDReader.comic.ui;

/**
 * What the comic reader reports with its events and shelf requests: the page it was opened from,
 * the request code of the last shelf request, and the reading order of the chapters.
 */
class ComicReadConfig {
	/** The source of the events the reader logs. */
	String pageSource = "Comic";
	private int requestCode;
	private int sortType;

	final void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/** The request code to go with the shelf request. */
	final int getRequestParams() {
		return requestCode;
	}

	final int getSortType() {
		return sortType;
	}
}

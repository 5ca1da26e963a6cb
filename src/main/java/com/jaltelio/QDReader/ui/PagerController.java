package com.jaltelio.QDReader.ui;

import android.os.Bundle;

import com.jaltelio.QDReader.pager.PagerView;

import org.json.JSONObject;

/** The page of the interaction screen on show for a book, and the data it was given. */
class PagerController {
	final int bookId;
	PagerView currentView;
	JSONObject currentData;
	Bundle currentExtras;

	PagerController(int bookId) {
		this.bookId = bookId;
	}

	void bind(PagerView view) {
		currentView = view;
	}

	void bind(JSONObject data) {
		currentData = data;
	}

	/** What a page screen handed back (its result's extras) for the page on show. */
	void bind(Bundle extras) {
		currentExtras = extras;
	}
}

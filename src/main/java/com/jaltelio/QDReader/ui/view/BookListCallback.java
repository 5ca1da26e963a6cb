package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/** Told by a BookStore_BookList when a page of books has come. */
public interface BookListCallback {
	void onBooksLoaded(JSONObject json);
}

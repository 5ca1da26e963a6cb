package com.jaltelio.QDReader.ui;

/** Told when BaseActivity.addBookToShelf has put a book on the shelf (alreadySaved: it was held before). */
public interface BookShelfCallback {
	void onAdded(boolean alreadySaved);
}

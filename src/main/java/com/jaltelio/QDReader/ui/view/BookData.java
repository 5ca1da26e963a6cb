package com.jaltelio.QDReader.ui.view;

import org.json.JSONArray;

/** The books a BookStore_BookList holds. */
class BookData {
	JSONArray books;
}

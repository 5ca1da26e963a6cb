package com.jaltelio.QDReader.ui.view;

import org.json.JSONArray;

/** The books a BookStore_UserCenter_BookList holds. */
class UserBookData {
	JSONArray books;
}

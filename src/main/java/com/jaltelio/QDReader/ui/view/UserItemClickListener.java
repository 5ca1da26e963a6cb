package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/** A tap on a book of a BookStore_UserCenter_BookList opens the book's page. */
class UserItemClickListener implements AdapterView.OnItemClickListener {
	private final BookStore_UserCenter_BookList list;

	UserItemClickListener(BookStore_UserCenter_BookList list) {
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof JSONObject) {
			list.openBook(((JSONObject) item).optInt("BookId"));
		}
	}
}

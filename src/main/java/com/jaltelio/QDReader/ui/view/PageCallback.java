package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a BookStore_BookList: the first page replaces the books, later ones are added; the
 * list is redrawn and the host told.
 */
class PageCallback implements ResponseListener {
	private final BookStore_BookList bookList;

	PageCallback(BookStore_BookList bookList) {
		this.bookList = bookList;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		bookList.listView.stopRefresh();
		if (json.optInt("Result", -1) != 0) {
			return;
		}
		JSONArray data = json.optJSONArray("Data");
		if (data == null) {
			data = new JSONArray();
		}
		if (bookList.books == null || bookList.pageIndex <= 1) {
			bookList.books = data;
		} else {
			for (int i = 0; i < data.length(); i++) {
				bookList.books.put(data.opt(i));
			}
		}
		bookList.allowLoadMore = data.length() > 0;
		bookList.filterParams = json.optJSONObject("FilterParams");
		bookList.refreshAdapter();
		if (bookList.callback != null) {
			bookList.callback.onBooksLoaded(json);
		}
	}
}

package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Taps on items: on a sort tag of a BookStoreSearchSortView its value becomes the search's and
 * the search runs again; on a book of a BookStore_BookList the book's page opens.
 */
class ItemClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final BookStoreSearchSortView view;
	private final BookStore_BookList bookList;

	ItemClickListener(BookStoreSearchSortView view) {
		this.view = view;
		this.bookList = null;
	}

	ItemClickListener(BookStore_BookList bookList) {
		this.view = null;
		this.bookList = bookList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		int index = position - bookList.listView.getHeaderViewsCount();
		if (bookList.books == null || index < 0 || index >= bookList.books.length()) {
			return;
		}
		JSONObject book = bookList.books.optJSONObject(index);
		if (book != null) {
			bookList.openBook(book.optInt("BookId"));
		}
	}

	@Override
	public void onClick(View v) {
		ItemTag tag = (ItemTag) v.getTag();
		view.activity.searchFlag = tag.paraValue;
		view.refreshSelection();
		view.activity.refreshSearchData();
	}
}

package com.jaltelio.QDReader.ui.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

/** Rows of a BookStore_UserCenter_BookList: each book's name and author. */
class UserBookAdapter extends BaseAdapter {
	private final BookStore_UserCenter_BookList list;

	UserBookAdapter(BookStore_UserCenter_BookList list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.books == null ? 0 : list.books.length();
	}

	@Override
	public Object getItem(int position) {
		return list.books.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(list.activity);
		row.setPadding(16, 16, 16, 16);
		row.setTextColor(Color.DKGRAY);
		JSONObject book = (JSONObject) getItem(position);
		row.setText(book == null ? "" : book.optString("BookName") + "  " + book.optString("AuthorName"));
		return row;
	}
}

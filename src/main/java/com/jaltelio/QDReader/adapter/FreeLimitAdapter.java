package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;

/** The books of a free-for-a-while offer: name and author per row. */
public class FreeLimitAdapter extends BookListAdapter {
	public FreeLimitAdapter(Context context, JSONArray books, Object callback) {
		super(context);
		setData(books);
	}
}

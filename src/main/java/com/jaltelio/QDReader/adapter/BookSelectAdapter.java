package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;

/** The shelf books a user can pick to share: name and author per row. */
public class BookSelectAdapter extends BookListAdapter {
	public BookSelectAdapter(Context context, View listView) {
		super(context);
	}
}

package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.Bookmark;

/** The book's bookmarks: title and how far into the book each is. */
class BookmarkAdapter extends BaseAdapter {
	private final Context context;
	private final DirectoryActivity activity;
	final Bookmark[] bookmarks;

	BookmarkAdapter(Context context, DirectoryActivity activity, Bookmark[] bookmarks) {
		this.context = context;
		this.activity = activity;
		this.bookmarks = bookmarks;
	}

	@Override
	public int getCount() {
		return bookmarks.length;
	}

	@Override
	public Object getItem(int position) {
		return bookmarks[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setPadding(24, 20, 24, 20);
			view.setTextColor(0xff333333);
		}
		Bookmark mark = bookmarks[position];
		view.setText(mark.title + "  " + mark.percent + "%");
		return view;
	}
}

package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The chapter titles (in the order chosen); the chapter being read is highlighted. */
class DirectoryAdapter extends BaseAdapter {
	private final Context context;
	private final DirectoryActivity activity;

	DirectoryAdapter(Context context, DirectoryActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.directoryTitles == null ? 0 : activity.directoryTitles.size();
	}

	@Override
	public Object getItem(int position) {
		int index = activity.isDescending ? getCount() - position - 1 : position;
		return activity.directoryTitles.get(index);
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
			view.setTextSize(16);
		}
		view.setText(String.valueOf(getItem(position)));
		int index = activity.isDescending ? getCount() - position - 1 : position;
		view.setTextColor(index == activity.chapterIndex ? 0xffcb0b3e : 0xff333333);
		return view;
	}
}

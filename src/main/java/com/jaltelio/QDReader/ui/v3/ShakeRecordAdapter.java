package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ShelfBookItem;
import com.quararex.cloudary.R;

/** The books found by earlier shakes, the newest first. */
class ShakeRecordAdapter extends BaseAdapter {
	private final ShakeActivity activity;

	ShakeRecordAdapter(ShakeActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.records.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.inflater.inflate(R.layout.shake_book_item, parent, false);
		ShelfBookItem book = (ShelfBookItem) getItem(position);
		((TextView) view.findViewById(R.id.shake_book_name)).setText(book.bookName);
		((TextView) view.findViewById(R.id.shake_book_info)).setText(book.author);
		return view;
	}
}

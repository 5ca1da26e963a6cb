package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jaltelio.QDReader.ui.v3.WeiboShareBookActivity;

/**
 * The shelf books a user can pick to share: name and author per row, each with a tick. A tap
 * ticks or unticks the book in the share screen's checkedBooks and updates its count.
 */
public class BookSelectAdapter extends BookListAdapter {
	public BookSelectAdapter(Context context, View listView) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CheckBox view = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		final Object item = items.get(position);
		final WeiboShareBookActivity activity = (WeiboShareBookActivity) context;
		view.setPadding(24, 20, 24, 20);
		view.setTextColor(0xFF2A2A2A);
		view.setText(text(item));
		view.setTag(item);
		view.setChecked(activity.checkedBooks.contains(item));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view.isChecked()) {
					activity.checkedBooks.add(item);
				} else {
					activity.checkedBooks.remove(item);
				}
				activity.updateSelectedCount(activity.checkedBooks.size());
			}
		});
		return view;
	}
}

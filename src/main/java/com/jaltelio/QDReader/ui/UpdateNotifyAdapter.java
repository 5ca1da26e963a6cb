package com.jaltelio.QDReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * One row a book with update notices: its name, author and whether it is selected for cancelling.
 */
class UpdateNotifyAdapter extends BaseAdapter {
	private final UpdateNotifyActivity activity;

	UpdateNotifyAdapter(UpdateNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.bookItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.bookItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.updatenotify_item, null);
		}
		JSONObject book = (JSONObject) getItem(position);
		((TextView) convertView.findViewById(R.id.updatenotify_bookname)).setText(book.optString("BookName"));
		((TextView) convertView.findViewById(R.id.updatenotify_author)).setText(book.optString("AuthorName"));
		((CheckBox) convertView.findViewById(R.id.updatenotify_check)).setChecked(activity.selectedBooks.contains(book));
		return convertView;
	}
}

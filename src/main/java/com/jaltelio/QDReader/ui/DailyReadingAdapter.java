package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * One row a recommended book: title, author and the editor's lines; a tap opens the book.
 */
class DailyReadingAdapter extends BaseAdapter {
	private final DailyReadingActivity activity;

	DailyReadingAdapter(DailyReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.data == null ? 0 : activity.data.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.dailyreading_listview_item, null);
		}
		final JSONObject book = (JSONObject) getItem(position);
		((TextView) convertView.findViewById(R.id.dailyreading_bookname)).setText(book.optString("BookName"));
		((TextView) convertView.findViewById(R.id.dailyreading_author)).setText(book.optString("AuthorName"));
		((TextView) convertView.findViewById(R.id.dailyreading_description)).setText(book.optString("Description"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBookActivity.class);
				intent.putExtra("QDBookId", book.optInt("BookId"));
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}

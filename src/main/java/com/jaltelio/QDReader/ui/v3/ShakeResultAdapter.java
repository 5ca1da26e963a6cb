package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The books of the last shake: name, author and description. */
class ShakeResultAdapter extends BaseAdapter {
	private final ShakeActivity activity;

	ShakeResultAdapter(ShakeActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.shakeArray == null ? 0 : activity.shakeArray.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.shakeArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.inflater.inflate(R.layout.shake_book_item, parent, false);
		JSONObject book = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.shake_book_name)).setText(book.optString("BookName"));
		((TextView) view.findViewById(R.id.shake_book_info)).setText(book.optString("AuthorName") + "  " + book.optString("Description"));
		return view;
	}
}

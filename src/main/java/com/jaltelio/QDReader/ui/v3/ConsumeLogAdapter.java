package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/** One row per spending record: the book or chapter paid for, the price and the time. */
class ConsumeLogAdapter extends BaseAdapter {
	private final BookStore_UserCenter_ConsumeLogActivity activity;

	ConsumeLogAdapter(BookStore_UserCenter_ConsumeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.records == null ? 0 : activity.records.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.records.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.usercenter_log_item_v3b, null);
		}
		JSONObject item = (JSONObject) getItem(position);
		((TextView) convertView.findViewById(R.id.log_item_title)).setText(item.optString("BookName") + "  "
				+ item.optString("Price"));
		((TextView) convertView.findViewById(R.id.log_item_info)).setText(item.optString("Time"));
		return convertView;
	}
}

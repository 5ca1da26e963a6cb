package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/** One row per top-up record: what was paid and when. */
class ChargeLogAdapter extends BaseAdapter {
	private final BookStore_UserCenter_ChargeLogActivity activity;

	ChargeLogAdapter(BookStore_UserCenter_ChargeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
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
		((TextView) convertView.findViewById(R.id.log_item_title)).setText(item.optString("ChargeType") + "  "
				+ item.optString("Amount"));
		((TextView) convertView.findViewById(R.id.log_item_info)).setText(item.optString("Time"));
		return convertView;
	}
}

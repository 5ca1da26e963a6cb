package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import org.json.JSONObject;

/** The books with automatic buying on, each with a box that shows whether it is selected. */
class AutoBuyListAdapter extends BaseAdapter {
	private final AutoBuyActivity activity;

	AutoBuyListAdapter(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.buyItemsJson == null ? 0 : activity.buyItemsJson.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.buyItemsJson.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox view = (CheckBox) convertView;
		if (view == null) {
			view = new CheckBox(activity);
			view.setFocusable(false);
			view.setClickable(false);
			view.setPadding(16, 16, 16, 16);
		}
		JSONObject item = (JSONObject) getItem(position);
		view.setText(item == null ? "" : item.optString("BookName"));
		view.setChecked(item != null && activity.selectedItems.contains(item));
		return view;
	}
}

package com.jaltelio.QDReader.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The month-ticket counts to give ("count=label" entries); the chosen one is marked. */
class ZengAdapter extends BaseAdapter {
	private final DaShangActivity activity;

	ZengAdapter(DaShangActivity activity, byte unused) {
		this.activity = activity;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return DaShangActivity.getTicketList(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return DaShangActivity.getTicketList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 16, 0, 16);
		String entry = (String) getItem(position);
		view.setText(entry.substring(entry.indexOf('=') + 1));
		boolean selected = DaShangActivity.getSelectedZengIndex(activity) == position;
		view.setBackgroundColor(selected ? 0xffcb0b3e : 0xffeeeeee);
		view.setTextColor(selected ? Color.WHITE : 0xff333333);
		return view;
	}
}

package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The amounts that can be tipped; the picked one is highlighted. */
class DashangAdapter extends BaseAdapter {
	private final InteractionDaShangActivity activity;

	DashangAdapter(InteractionDaShangActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return InteractionDaShangActivity.getAmountList(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return InteractionDaShangActivity.getAmountList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			view.setGravity(Gravity.CENTER);
			view.setPadding(8, 16, 8, 16);
		}
		DashangItem item = (DashangItem) getItem(position);
		view.setText(item.amount + "\n" + item.desc);
		view.setTextColor(item.selected ? 0xffffffff : 0xff333333);
		view.setBackgroundColor(item.selected ? 0xffcb0b3e : 0xfff2f2f2);
		return view;
	}
}

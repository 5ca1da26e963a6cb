package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** The extension options: the size, and its price or that it is free; the picked one is highlighted. */
class BagGridAdapter extends BaseAdapter {
	private final ExtendBagActivity activity;

	BagGridAdapter(ExtendBagActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ExtendBagActivity.getUpgradeItems(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return ExtendBagActivity.getUpgradeItems(activity).get(position);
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
		UpgradeItem item = (UpgradeItem) getItem(position);
		view.setText(item.amount + ExtendBagActivity.getResourceString(activity, R.string.ce_one)
				+ (item.affordable ? "" : "\n" + item.price));
		view.setTextColor(ExtendBagActivity.getBlackColor(activity));
		view.setBackgroundColor(item.selected ? ExtendBagActivity.getFontBgColor(activity) : 0);
		return view;
	}
}

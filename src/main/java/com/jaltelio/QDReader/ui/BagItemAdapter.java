package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** The bags for sale: size and price; the picked one is highlighted. */
class BagItemAdapter extends BaseAdapter {
	private final BuyBagActivity activity;

	BagItemAdapter(BuyBagActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return BuyBagActivity.getBuyItems(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return BuyBagActivity.getBuyItems(activity).get(position);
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
		BuyTypeItem item = (BuyTypeItem) getItem(position);
		view.setText(item.amount + BuyBagActivity.getStringRes(activity, R.string.ce_one) + "\n" + item.price);
		view.setTextColor(BuyBagActivity.getBlackColor(activity));
		view.setBackgroundColor(item.selected ? BuyBagActivity.getFontColor(activity) : 0);
		return view;
	}
}

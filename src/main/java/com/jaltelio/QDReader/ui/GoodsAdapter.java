package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The PayPal goods: what each gives and its price; the chosen one is highlighted. */
class GoodsAdapter extends BaseAdapter {
	private final PayPalChargeActivity activity;

	GoodsAdapter(PayPalChargeActivity activity, byte unused) {
		this.activity = activity;
	}

	/** The goods list has changed. */
	void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activity.goodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.goodsModels.get(position);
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
		view.setText(activity.goodsInfos.get(position) + "\n" + activity.goodsAmounts.get(position));
		boolean selected = position == PayPalChargeActivity.getSelectedIndex(activity);
		view.setTextColor(selected ? PayPalChargeActivity.getTextColor(activity) : PayPalChargeActivity.getQdTextColor(activity));
		view.setBackgroundColor(selected ? 0xfffff4e0 : 0xfff2f2f2);
		return view;
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The goods of the chosen operator, one cell each; the chosen one is highlighted. */
class ChargeGoodsAdapter extends BaseAdapter {
	private final MobileMsgChargeActivity activity;
	private List<ChargeGoods> items;

	ChargeGoodsAdapter(MobileMsgChargeActivity activity, List<ChargeGoods> items) {
		this.activity = activity;
		this.items = items;
	}

	void setData(List<ChargeGoods> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	List<ChargeGoods> getData() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(8, 24, 8, 24);
		cell.setText(items.get(position).display);
		cell.setTextColor(position == MobileMsgChargeActivity.getSelectedGoodsIndex(activity)
				? MobileMsgChargeActivity.getOrangeColor(activity)
				: MobileMsgChargeActivity.getTextColorNormal(activity));
		return cell;
	}
}

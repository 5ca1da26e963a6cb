package com.jaltelio.QDReader.ui.v3;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The card values of the chosen operator, one cell each; the chosen one is highlighted. */
class ProductGridAdapter extends BaseAdapter {
	private final MobileCardChargeActivity activity;
	private List items;

	ProductGridAdapter(MobileCardChargeActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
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
		ChargeProduct product = (ChargeProduct) items.get(position);
		String display = ChargeProduct.getDisplay(product);
		cell.setText(display != null && display.length() > 0 ? display : ChargeProduct.getAmount(product));
		cell.setTextColor(position == MobileCardChargeActivity.getSelectedIndex(activity)
				? MobileCardChargeActivity.getHighlightColor(activity)
				: MobileCardChargeActivity.getNormalTextColor(activity));
		return cell;
	}
}

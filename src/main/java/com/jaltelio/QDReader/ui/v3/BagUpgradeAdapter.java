package com.jaltelio.QDReader.ui.v3;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** The bag sizes as grid cells: size and price; sizes already held are greyed, the chosen one marked. */
class BagUpgradeAdapter extends BaseAdapter {
	private final ExtendMonthBagActivity activity;

	BagUpgradeAdapter(ExtendMonthBagActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ExtendMonthBagActivity.accessBagItems(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return ExtendMonthBagActivity.accessBagItems(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		BagUpgradeItem item = (BagUpgradeItem) getItem(position);
		cell.setGravity(Gravity.CENTER);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		cell.setPadding(padding, padding, padding, padding);
		if (item.available) {
			cell.setText(activity.getString(R.string.v3_bag_size, item.amount));
		} else {
			cell.setText(activity.getString(R.string.v3_bag_size, item.amount) + "\n" + activity.getString(R.string.v3_buy_price, item.price));
		}
		boolean chosen = item.json == ExtendMonthBagActivity.accessSelectedUpgradeJson(activity);
		cell.setEnabled(!item.available);
		cell.setTextColor(item.available ? 0xFFAAAAAA : ExtendMonthBagActivity.accessBlackColor(activity));
		cell.setBackgroundColor(chosen ? ExtendMonthBagActivity.accessFontBgColor(activity) : 0);
		return cell;
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** The bag offers as grid cells (volumes and price); the chosen one is marked. */
class BagGridAdapter extends BaseAdapter {
	private final RentMonthActivity activity;

	BagGridAdapter(RentMonthActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return RentMonthActivity.getBuyTypeList(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return RentMonthActivity.getBuyTypeList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		BuyTypeItem item = (BuyTypeItem) getItem(position);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		cell.setPadding(padding, padding, padding, padding);
		cell.setGravity(Gravity.CENTER);
		cell.setText(activity.getString(R.string.v3_bag_size, item.amount) + "\n" + activity.getString(R.string.v3_buy_price, item.price));
		boolean chosen = position == activity.bagIndex && activity.selectedBag > 0;
		cell.setTextColor(RentMonthActivity.getBtnColor(activity));
		cell.setBackgroundColor(chosen ? RentMonthActivity.getBagFontColor(activity) : 0);
		cell.setTag(position);
		cell.setOnClickListener(activity.bagClickListener);
		return cell;
	}
}

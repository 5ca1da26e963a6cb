package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.BaseAdapter;

import com.quararex.cloudary.R;

/** Chooses a bag offer of the rent sheet (the cell's tag is its position): amount, price and balance show. */
class BagClickListener implements View.OnClickListener {
	private final RentMonthActivity activity;

	BagClickListener(RentMonthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		select(activity, (Integer) v.getTag());
		if (v.getParent() instanceof android.widget.AdapterView) {
			((BaseAdapter) ((android.widget.AdapterView) v.getParent()).getAdapter()).notifyDataSetChanged();
		}
	}

	static void select(RentMonthActivity activity, int position) {
		BuyTypeItem item = (BuyTypeItem) RentMonthActivity.getBuyTypeList(activity).get(position);
		activity.bagIndex = position;
		activity.selectedBag = item.amount;
		activity.totalRentPrice = item.price;
		activity.durationText.setText(activity.getString(R.string.v3_rent_duration, item.amount));
		activity.priceText.setText(activity.getString(R.string.v3_buy_price, item.price));
		activity.balanceText.setText(activity.getString(R.string.v3_buy_balance, activity.balance));
	}
}

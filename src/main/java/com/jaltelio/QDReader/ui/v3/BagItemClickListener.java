package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quararex.cloudary.R;

/** Chooses a larger bag size: its price and the balance show below the grid. */
class BagItemClickListener implements AdapterView.OnItemClickListener {
	private final ExtendMonthBagActivity activity;

	BagItemClickListener(ExtendMonthBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BagUpgradeItem item = (BagUpgradeItem) ExtendMonthBagActivity.accessBagItems(activity).get(position);
		if (item.available) {
			return;
		}
		ExtendMonthBagActivity.setPendingJson(activity, item.json);
		activity.rentPriceText.setText(activity.getString(R.string.v3_buy_price, item.price));
		activity.rentBalanceText.setText(activity.getString(R.string.v3_buy_balance, activity.balance));
		ExtendMonthBagActivity.accessZhanghuLayout(activity).setVisibility(View.VISIBLE);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}

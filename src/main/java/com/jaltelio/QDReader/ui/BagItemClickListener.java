package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Picks a bag: its size, price and the balance show above the buttons. */
class BagItemClickListener implements AdapterView.OnItemClickListener {
	private final BuyBagActivity activity;

	BagItemClickListener(BuyBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BuyTypeItem picked = null;
		for (int i = 0; i < BuyBagActivity.getBuyItems(activity).size(); i++) {
			BuyTypeItem item = (BuyTypeItem) BuyBagActivity.getBuyItems(activity).get(i);
			item.selected = i == position;
			if (item.selected) {
				picked = item;
			}
		}
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		if (picked != null) {
			activity.rentInfoLayout.setVisibility(View.VISIBLE);
			activity.rentDurationValue.setText(String.valueOf(picked.amount));
			activity.rentPriceValue.setText(String.valueOf(picked.price));
			activity.rentBalanceValue.setText(String.valueOf(activity.balance));
			activity.rentOkButton.setOnClickListener(activity.rentClickListener);
		}
	}
}

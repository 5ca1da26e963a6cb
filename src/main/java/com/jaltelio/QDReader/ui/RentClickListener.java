package com.jaltelio.QDReader.ui;

import android.view.View;

/** Buys the bag picked (one purchase at a time). */
class RentClickListener implements View.OnClickListener {
	private final BuyBagActivity activity;

	RentClickListener(BuyBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isBuying) {
			return;
		}
		for (Object o : BuyBagActivity.getBuyItems(activity)) {
			BuyTypeItem item = (BuyTypeItem) o;
			if (item.selected) {
				activity.isBuying = true;
				BuyBagActivity.getLoadingDialog(activity).show();
				BuyBagActivity.buyMonthBag(activity, item.amount, item.price);
				return;
			}
		}
	}
}

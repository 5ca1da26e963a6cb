package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** Upgrades the bag to the chosen size, once the user has chosen one. */
class UpgradeClickListener implements View.OnClickListener {
	private final ExtendMonthBagActivity activity;

	UpgradeClickListener(ExtendMonthBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		org.json.JSONObject chosen = ExtendMonthBagActivity.accessSelectedUpgradeJson(activity);
		if (chosen == null) {
			activity.showToast(activity.getString(R.string.v3_bag_choose));
			return;
		}
		int amount = chosen.optInt("Amount", 0);
		int price = chosen.optInt("Price", 0) / 100;
		if (price > activity.balance) {
			activity.showToast(activity.getString(R.string.v3_buy_charge));
			return;
		}
		ExtendMonthBagActivity.submitUpgrade(activity, amount, price);
	}
}

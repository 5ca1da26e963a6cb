package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/** An amount was picked: it shows as the amount to pay (its price, then a 3-character unit). */
class AmountSelectListener implements AdapterView.OnItemClickListener {
	private final GameRechargeActivity activity;

	AmountSelectListener(GameRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RechargeOption option = (RechargeOption) GameRechargeActivity.getRechargeOptionList(activity).get(position);
		GameRechargeActivity.setSelectedAmount(activity, option.getRechargeValue());
		// submitRecharge drops the last three characters, the unit
		GameRechargeActivity.getGoldBiText(activity).setText(option.getPrice() + " QB");
	}
}

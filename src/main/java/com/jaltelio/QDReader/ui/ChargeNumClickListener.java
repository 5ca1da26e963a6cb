package com.jaltelio.QDReader.ui;

import android.view.View;

/** Opens the list of amounts. */
class ChargeNumClickListener implements View.OnClickListener {
	private final GameRechargeActivity activity;

	ChargeNumClickListener(GameRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isFinishing()) {
			GameRechargeActivity.getAmountDialog(activity).show();
		}
	}
}

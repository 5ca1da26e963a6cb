package com.jaltelio.QDReader.alipaysmart;

import android.view.View;

/**
 * "Top up" starts the payment of the chosen amount.
 */
class ChargeButtonListener implements View.OnClickListener {
	private final SmartAlipayActivity activity;

	ChargeButtonListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SmartAlipayActivity.startCharge(activity);
	}
}

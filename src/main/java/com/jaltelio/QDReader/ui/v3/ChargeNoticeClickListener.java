package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The SMS top-up screen's agreement notice opens the top-up terms in the browser screen. */
class ChargeNoticeClickListener implements View.OnClickListener {
	private final WoMessageChargeActivity activity;

	ChargeNoticeClickListener(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openBrowser(WoMessageChargeActivity.getRechargeAlertUrl(activity));
	}
}

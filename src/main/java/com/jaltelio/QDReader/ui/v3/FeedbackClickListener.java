package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The agreement notice opens the top-up terms (RechargeAlertUrl) in the browser screen. */
class FeedbackClickListener implements View.OnClickListener {
	private final MessageChargeActivity activity;

	FeedbackClickListener(MessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openBrowser(MessageChargeActivity.getRechargeAlertUrl(activity));
	}
}

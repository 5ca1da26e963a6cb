package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** The top-up terms open in the browser screen. */
class InfoClickListener implements View.OnClickListener {
	private final PayPalChargeActivity activity;

	InfoClickListener(PayPalChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = PayPalChargeActivity.getRechargeAlertUrl(activity);
		if (url != null && url.length() > 0) {
			Intent intent = new Intent(activity, BrowserActivity.class);
			intent.putExtra("Url", url);
			activity.startActivity(intent);
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The SMS top-up's charge button. */
class StartChargeClickListener implements View.OnClickListener {
	private final MobileMsgChargeActivity activity;

	StartChargeClickListener(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobileMsgChargeActivity.startCharge(activity);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The RDO screen's agreement notice opens the top-up terms in the browser screen. */
class RdoNoticeClickListener implements View.OnClickListener {
	private final RDOChargeActivity activity;

	RdoNoticeClickListener(RDOChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openBrowser(RDOChargeActivity.getRechargeAlertUrl(activity));
	}
}

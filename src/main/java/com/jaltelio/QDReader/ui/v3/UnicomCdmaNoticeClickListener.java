package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The SMS top-up screen's agreement notice opens the top-up terms in the browser screen. */
class UnicomCdmaNoticeClickListener implements View.OnClickListener {
	private final UnicomCdmaMessageChargeActivity act;

	UnicomCdmaNoticeClickListener(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		act.openBrowser(UnicomCdmaMessageChargeActivity.getRechargeAlertUrl(act));
	}
}

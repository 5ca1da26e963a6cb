package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The phone card (or SMS) top-up's agreement notice opens the top-up terms in the browser screen. */
class NoticeClickListener implements View.OnClickListener {
	private MobileCardChargeActivity activity;
	private MobileMsgChargeActivity msgActivity;

	NoticeClickListener(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	NoticeClickListener(MobileMsgChargeActivity activity) {
		this.msgActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (msgActivity != null) {
			msgActivity.openBrowser(MobileMsgChargeActivity.getRechargeAlertUrl(msgActivity));
		} else {
			activity.openBrowser(MobileCardChargeActivity.getRechargeAlertUrl(activity));
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The Unicom pay tip was accepted: the Unicom tab opens. */
class PayConfirmCallback implements DialogInterface.OnClickListener {
	private final MobileMsgChargeActivity activity;

	PayConfirmCallback(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MobileMsgChargeActivity.switchChargeTab(activity, 1);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The Unicom charge SMS was confirmed: the messaging app opens with it filled in. */
class ChargeConfirmCallback implements DialogInterface.OnClickListener {
	private final MobileMsgChargeActivity activity;

	ChargeConfirmCallback(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MobileMsgChargeActivity.openSmsComposer(activity);
	}
}

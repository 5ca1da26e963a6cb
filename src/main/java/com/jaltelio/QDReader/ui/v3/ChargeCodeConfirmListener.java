package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The SMS code dialog's OK submits the typed code. */
class ChargeCodeConfirmListener implements DialogInterface.OnClickListener {
	private final WoMessageChargeActivity activity;

	ChargeCodeConfirmListener(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitVerifyCode();
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The Unicom pay tip was declined: the current tab stays. */
class PayCancelCallback implements DialogInterface.OnClickListener {
	private final MobileMsgChargeActivity activity;

	PayCancelCallback(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

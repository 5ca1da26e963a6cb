package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The card charge was not confirmed: nothing is sent. */
class CancelChargeListener implements DialogInterface.OnClickListener {
	private final MobileCardChargeActivity activity;

	CancelChargeListener(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

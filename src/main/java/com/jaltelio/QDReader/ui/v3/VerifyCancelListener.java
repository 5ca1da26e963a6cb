package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The SMS code dialog was cancelled: the order is left unpaid. */
class VerifyCancelListener implements DialogInterface.OnClickListener {
	private final RDOChargeActivity activity;

	VerifyCancelListener(RDOChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

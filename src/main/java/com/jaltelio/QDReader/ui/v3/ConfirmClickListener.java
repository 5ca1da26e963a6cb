package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The SMS top-up was confirmed: the charge starts. */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final UnicomCdmaMessageChargeActivity act;

	ConfirmClickListener(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UnicomCdmaMessageChargeActivity.startCharge(act);
	}
}

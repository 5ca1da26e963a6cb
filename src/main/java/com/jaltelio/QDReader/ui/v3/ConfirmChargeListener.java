package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;

/** The card charge was confirmed: the card goes to the server while the loading dialog shows. */
class ConfirmChargeListener implements DialogInterface.OnClickListener {
	private final MobileCardChargeActivity activity;

	ConfirmChargeListener(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoadingDialog loading = MobileCardChargeActivity.getLoadingDialog(activity);
		if (loading != null) {
			loading.showLoading("");
		}
		MobileCardChargeActivity.startCharge(activity);
	}
}

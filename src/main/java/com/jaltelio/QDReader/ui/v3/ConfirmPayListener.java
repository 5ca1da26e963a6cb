package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;

/** The card payment was confirmed: the card goes to the server while the loading dialog shows. */
class ConfirmPayListener implements DialogInterface.OnClickListener {
	private final ShenZhouPayActivity activity;

	ConfirmPayListener(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoadingDialog loading = ShenZhouPayActivity.getLoadingDialog(activity);
		if (loading != null) {
			loading.showLoading("");
		}
		ShenZhouPayActivity.submitPay(activity);
	}
}

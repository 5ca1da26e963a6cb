package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** The card payment was not confirmed: nothing is sent. */
class CancelPayListener implements DialogInterface.OnClickListener {
	private final ShenZhouPayActivity activity;

	CancelPayListener(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

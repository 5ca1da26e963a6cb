package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** Yes to the coin tip: it is sent. */
class DashangSureListener implements DialogInterface.OnClickListener {
	private final DaShangActivity activity;

	DashangSureListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.onReady();
	}
}

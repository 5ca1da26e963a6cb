package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** No to the coin tip. */
class DashangCancelListener implements DialogInterface.OnClickListener {
	private final DaShangActivity activity;

	DashangCancelListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

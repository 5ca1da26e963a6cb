package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

/** Closes the RDO screen's loading dialog and shows the charge's outcome (code 0: accepted). */
class UiToastTask implements Runnable {
	private final RDOChargeActivity activity;
	private final int code;
	private final String message;

	UiToastTask(RDOChargeActivity activity, int code, String message) {
		this.activity = activity;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		if (RDOChargeActivity.getLoadingDialog(activity) != null) {
			RDOChargeActivity.getLoadingDialog(activity).dismiss();
		}
		Toast.makeText(activity, message, code == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}

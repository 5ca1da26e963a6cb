package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

/**
 * Opens the operator's pay page of a China Mobile order in the browser screen, once the loading
 * dialog is closed. An empty address tells the data could not be read.
 */
class ChargePageOpener {
	private final MobileMsgChargeActivity activity;
	private final LoadingDialog loadingDialog;
	private final String mobileNumber;

	ChargePageOpener(MobileMsgChargeActivity activity, LoadingDialog loadingDialog, String mobileNumber) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		this.mobileNumber = mobileNumber;
	}

	/** source: the charge type the page is opened for (3: the phone SMS top-up). */
	void open(String url, int source) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (url == null || url.length() == 0) {
			Toast.makeText(activity, MobileMsgChargeActivity.getResStringOf(activity, R.string.jiexishujushibai),
					Toast.LENGTH_LONG).show();
			return;
		}
		activity.openBrowser(url);
	}
}

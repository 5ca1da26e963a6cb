package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancel: the tipping screen's close button closes it; in the game top-up's "not enough coins"
 * dialog it only closes the dialog.
 */
class CancelClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final BaseActivity host;

	CancelClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

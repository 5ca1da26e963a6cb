package com.jaltelio.QDReader.ui.menu;

import android.content.DialogInterface;

/** Closes the purchase dialog. */
class PurchaseCancelListener implements DialogInterface.OnClickListener {
	private final QDReaderMenu menu;

	PurchaseCancelListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

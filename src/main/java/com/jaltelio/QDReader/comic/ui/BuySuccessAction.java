package com.jaltelio.QDReader.comic.ui;

import android.content.DialogInterface;

/** The answer to the whole-book dialog of the comic buy screen closes it. */
class BuySuccessAction implements DialogInterface.OnClickListener {
	private final ComicBuyActivity activity;

	BuySuccessAction(ComicBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

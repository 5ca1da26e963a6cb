package com.jaltelio.QDReader.comic.ui;

import android.view.View;

/** The back button of the comic buy screen closes it without buying. */
class BuyClickListener implements View.OnClickListener {
	private final ComicBuyActivity activity;

	BuyClickListener(ComicBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(ComicBuyActivity.RESULT_CANCELED);
		activity.finish();
	}
}

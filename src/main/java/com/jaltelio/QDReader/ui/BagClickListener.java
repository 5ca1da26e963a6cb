package com.jaltelio.QDReader.ui;

import android.view.View;

/** A tap shows or hides the account lines (balance and price). */
class BagClickListener implements View.OnClickListener {
	private final ExtendBagActivity activity;

	BagClickListener(ExtendBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		android.widget.LinearLayout account = ExtendBagActivity.getAccountLayout(activity);
		account.setVisibility(account.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}

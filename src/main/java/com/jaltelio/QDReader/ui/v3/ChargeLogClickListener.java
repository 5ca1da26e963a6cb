package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The back button closes the top-up records. */
class ChargeLogClickListener implements View.OnClickListener {
	private final BookStore_UserCenter_ChargeLogActivity activity;

	ChargeLogClickListener(BookStore_UserCenter_ChargeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.backButton) {
			activity.finish();
		}
	}
}

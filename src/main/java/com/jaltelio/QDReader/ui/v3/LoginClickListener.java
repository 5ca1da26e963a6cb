package com.jaltelio.QDReader.ui.v3;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	private final MoreActivity activity;

	LoginClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openLogin();
	}
}

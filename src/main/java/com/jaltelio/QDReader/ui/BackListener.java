package com.jaltelio.QDReader.ui;

import android.view.View;

/** The back button of an interaction screen closes it. */
class BackListener implements View.OnClickListener {
	private final BaseActivity host;

	BackListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.finish();
	}
}

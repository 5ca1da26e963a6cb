package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * The action text of a charge group or mode opens its page in the in-app browser.
 */
class ActionUrlClickListener implements View.OnClickListener {
	private final ChargeMainActivity activity;
	private final String url;

	ActionUrlClickListener(ChargeMainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		activity.openBrowser(url);
	}
}

package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.common.UrlConstants;

/**
 * Opens the help centre pages of the mobile site in the in-app browser.
 */
class HelpClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	HelpClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openBrowser(UrlConstants.mobileUrl + "help.aspx");
	}
}

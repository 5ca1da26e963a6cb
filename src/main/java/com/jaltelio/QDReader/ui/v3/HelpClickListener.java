package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.common.UrlConstants;

/** Opens the help pages of the server in the program's browser. */
class HelpClickListener implements View.OnClickListener {
	private final MoreActivity activity;

	HelpClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openBrowser(String.format(UrlConstants.API_URL_FORMAT, "Help"));
	}
}

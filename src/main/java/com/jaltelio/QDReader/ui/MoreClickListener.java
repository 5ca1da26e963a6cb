package com.jaltelio.QDReader.ui;

import android.view.View;

/** The "more" button of a screen's title bar opens its menu. */
class MoreClickListener implements View.OnClickListener {
	private final BaseActivity host;

	MoreClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof InteractionNewActivity) {
			InteractionNewActivity.showMoreMenu((InteractionNewActivity) host);
		}
	}
}

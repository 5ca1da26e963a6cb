package com.jaltelio.QDReader.alipaysmart;

import android.view.View;

/**
 * The tips line opens the page the goods answer links it to.
 */
class TipsClickListener implements View.OnClickListener {
	private final SmartAlipayActivity activity;
	private final String tipsUrl;

	TipsClickListener(SmartAlipayActivity activity, String tipsUrl) {
		this.activity = activity;
		this.tipsUrl = tipsUrl;
	}

	@Override
	public void onClick(View v) {
		activity.openUrl(tipsUrl);
	}
}

package com.jaltelio.QDReader.alipaysmart;

import android.view.View;

/**
 * The agreement line opens the top-up terms page that the server configuration names.
 */
class ChargeNoticeListener implements View.OnClickListener {
	private final SmartAlipayActivity activity;

	ChargeNoticeListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = SmartAlipayActivity.getRechargeAlertUrl(activity);
		if (url != null && url.length() > 0) {
			activity.openUrl(url);
		}
	}
}

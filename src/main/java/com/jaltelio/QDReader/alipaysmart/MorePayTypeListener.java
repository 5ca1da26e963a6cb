package com.jaltelio.QDReader.alipaysmart;

import android.view.View;

/**
 * "More ways to pay" goes back to the list of payment ways this page was opened from.
 */
class MorePayTypeListener implements View.OnClickListener {
	private final SmartAlipayActivity activity;

	MorePayTypeListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

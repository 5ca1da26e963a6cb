package com.jaltelio.QDReader.alipaysmart;

import android.view.View;

/**
 * Back closes the top-up page.
 */
class BackClickListener implements View.OnClickListener {
	private final SmartAlipayActivity activity;

	BackClickListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

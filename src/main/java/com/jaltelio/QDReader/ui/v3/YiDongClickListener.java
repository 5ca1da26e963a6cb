package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The China Mobile tab of the SMS top-up. */
class YiDongClickListener implements View.OnClickListener {
	private final MobileMsgChargeActivity activity;

	YiDongClickListener(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobileMsgChargeActivity.switchChargeTab(activity, 0);
	}
}

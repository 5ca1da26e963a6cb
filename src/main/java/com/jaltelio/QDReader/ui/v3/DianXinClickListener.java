package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The China Telecom tab of the SMS top-up. */
class DianXinClickListener implements View.OnClickListener {
	private final MobileMsgChargeActivity activity;

	DianXinClickListener(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobileMsgChargeActivity.switchChargeTab(activity, 2);
	}
}

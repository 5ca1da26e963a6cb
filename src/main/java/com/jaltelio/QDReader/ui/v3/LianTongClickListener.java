package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The China Unicom tab of the SMS top-up: the first time, its pay tip is confirmed first. */
class LianTongClickListener implements View.OnClickListener {
	private final MobileMsgChargeActivity activity;

	LianTongClickListener(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.payTipShown) {
			MobileMsgChargeActivity.showLianTongPayTip(activity);
		} else {
			MobileMsgChargeActivity.switchChargeTab(activity, 1);
		}
	}
}

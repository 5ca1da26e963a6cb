package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The China Mobile tab shows that operator's card values. */
class YidongClickListener implements View.OnClickListener {
	private final MobileCardChargeActivity activity;

	YidongClickListener(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobileCardChargeActivity.selectOperator(activity, 0);
	}
}

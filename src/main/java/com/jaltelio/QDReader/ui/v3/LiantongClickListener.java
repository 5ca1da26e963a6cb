package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The China Unicom tab shows that operator's card values. */
class LiantongClickListener implements View.OnClickListener {
	private final MobileCardChargeActivity activity;

	LiantongClickListener(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobileCardChargeActivity.selectOperator(activity, 1);
	}
}

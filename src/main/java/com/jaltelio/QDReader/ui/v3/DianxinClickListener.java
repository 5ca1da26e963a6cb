package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The China Telecom tab shows that operator's card values. */
class DianxinClickListener implements View.OnClickListener {
	private final MobileCardChargeActivity activity;

	DianxinClickListener(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobileCardChargeActivity.selectOperator(activity, 2);
	}
}

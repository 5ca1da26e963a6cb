package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * The "more" charge button of the interaction screen opens its charge sheet.
 */
class ChargeMoreClickListener implements View.OnClickListener {
	private final InteractionActivity activity;

	ChargeMoreClickListener(InteractionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showChargeDialog();
	}
}

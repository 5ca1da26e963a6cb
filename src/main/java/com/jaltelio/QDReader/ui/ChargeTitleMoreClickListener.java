package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** "More ways to pay": the top-up screen with all payment modes opens. */
class ChargeTitleMoreClickListener implements View.OnClickListener {
	private final PayPalChargeActivity activity;

	ChargeTitleMoreClickListener(PayPalChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ChargeMainActivity.class));
		activity.finish();
	}
}

package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** Not enough balance: the top-up screen opens. */
class ChongzhiLayoutListener implements View.OnClickListener {
	private final InteractionDaShangActivity activity;

	ChongzhiLayoutListener(InteractionDaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ChargeMainActivity.class));
	}
}

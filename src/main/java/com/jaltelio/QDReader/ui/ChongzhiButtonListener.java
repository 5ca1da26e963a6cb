package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

/** Not enough balance: the top-up screen opens. */
class ChongzhiButtonListener implements View.OnClickListener {
	private final InteractionDaShangActivity activity;

	ChongzhiButtonListener(InteractionDaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ChargeMainActivity.class));
	}
}

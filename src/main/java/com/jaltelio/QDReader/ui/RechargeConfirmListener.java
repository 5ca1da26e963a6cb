package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** Not enough coins: the top-up screen for coins opens. */
class RechargeConfirmListener implements DialogInterface.OnClickListener {
	private final GameRechargeActivity activity;

	RechargeConfirmListener(GameRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(GameRechargeActivity.getActivityContext(activity), ChargeMainActivity.class));
	}
}

package com.jaltelio.QDReader.ui;

import android.content.Intent;

import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/** The interaction screen's menu: its one row opens the top-up. */
class ResetConfirmListener implements ActionSheetDialog.OnItemClickListener {
	private final InteractionNewActivity activity;

	ResetConfirmListener(InteractionNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int index) {
		if (index == 0) {
			activity.startActivity(new Intent(activity, ChargeMainActivity.class));
		}
	}
}

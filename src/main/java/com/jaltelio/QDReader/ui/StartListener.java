package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

/** Tip: with enough balance the user confirms the amount; else the top-up line shows. */
class StartListener implements View.OnClickListener {
	private final InteractionDaShangActivity activity;

	StartListener(InteractionDaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (InteractionDaShangActivity.getBalance(activity) < InteractionDaShangActivity.getRewardAmount(activity)) {
			InteractionDaShangActivity.changeChongzhiVisible(activity, true);
			Toast.makeText(activity, activity.getString(R.string.yue_buzu), Toast.LENGTH_SHORT).show();
		} else {
			InteractionDaShangActivity.showConfirmDialog(activity);
		}
	}
}

package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.QDDialogBuilder;

/** Yes to casting the month tickets the tip earned. */
class VoteTrueListener implements View.OnClickListener {
	private final DaShangActivity activity;
	private final QDDialogBuilder builder;

	VoteTrueListener(DaShangActivity activity, QDDialogBuilder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.dialog != null) {
			builder.dialog.dismiss();
		}
		activity.showVoteDialog();
	}
}

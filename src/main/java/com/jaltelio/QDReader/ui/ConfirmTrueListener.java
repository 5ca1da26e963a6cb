package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.QDDialogBuilder;

/** Yes to the prop tip: it is sent. */
class ConfirmTrueListener implements View.OnClickListener {
	private final DaShangActivity activity;
	private final QDDialogBuilder builder;

	ConfirmTrueListener(DaShangActivity activity, QDDialogBuilder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.dialog != null) {
			builder.dialog.dismiss();
		}
		activity.onVoteClick();
	}
}

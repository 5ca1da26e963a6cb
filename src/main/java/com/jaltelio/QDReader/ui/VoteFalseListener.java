package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.QDDialogBuilder;

/** The earned month tickets are kept for later. */
class VoteFalseListener implements View.OnClickListener {
	private final DaShangActivity activity;
	private final QDDialogBuilder builder;

	VoteFalseListener(DaShangActivity activity, QDDialogBuilder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.dialog != null) {
			builder.dialog.dismiss();
		}

	}
}

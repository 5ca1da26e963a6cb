package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.EditText;

/** Minus of the month tickets to cast: never below 1. */
class VoteReduceClickListener implements View.OnClickListener {
	private final DaShangActivity activity;
	private final EditText countEdit;

	VoteReduceClickListener(DaShangActivity activity, EditText countEdit) {
		this.activity = activity;
		this.countEdit = countEdit;
	}

	@Override
	public void onClick(View v) {
		if (DaShangActivity.typeOne > 1) {
			countEdit.setText(String.valueOf(DaShangActivity.typeOne - 1));
			countEdit.setSelection(countEdit.getText().length());
		}
	}
}

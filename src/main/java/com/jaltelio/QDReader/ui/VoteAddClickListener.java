package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** Plus of the month tickets to cast. */
class VoteAddClickListener implements View.OnClickListener {
	private final DaShangActivity activity;
	private final EditText countEdit;
	private final Context context;

	VoteAddClickListener(DaShangActivity activity, EditText countEdit, Context context) {
		this.activity = activity;
		this.countEdit = countEdit;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		countEdit.setText(String.valueOf(DaShangActivity.typeOne + 1));
		countEdit.setSelection(countEdit.getText().length());
	}
}

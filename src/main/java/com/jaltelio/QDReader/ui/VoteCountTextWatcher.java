package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** The count of month tickets to cast, as typed in the success dialog (DaShangActivity.typeOne). */
class VoteCountTextWatcher implements TextWatcher {
	private final DaShangActivity activity;
	private final EditText countEdit;
	private final Context context;

	VoteCountTextWatcher(DaShangActivity activity, EditText countEdit, Context context) {
		this.activity = activity;
		this.countEdit = countEdit;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			DaShangActivity.typeOne = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			DaShangActivity.typeOne = 0;
		}
	}
}

package com.jaltelio.QDReader.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** The prop count as typed: at least 1. */
class CountTextWatcher implements TextWatcher {
	private final DaShangActivity activity;

	CountTextWatcher(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int count = 1;
		try {
			count = Math.max(1, Integer.parseInt(s.toString()));
		} catch (NumberFormatException e) {
			// an empty field counts as 1
		}
		DaShangActivity.setSelectedCount(activity, count);
	}
}

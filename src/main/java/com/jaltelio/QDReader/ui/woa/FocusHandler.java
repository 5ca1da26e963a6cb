package com.jaltelio.QDReader.ui.woa;

import android.view.View;

/** The field that gains the focus gets its cursor at the end of its text. */
class FocusHandler implements View.OnFocusChangeListener {
	private final RegisterActivity activity;

	FocusHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RegisterActivity.moveCursorToEnd(activity.nicknameEdit);
		}
	}
}

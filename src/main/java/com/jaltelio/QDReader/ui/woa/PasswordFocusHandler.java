package com.jaltelio.QDReader.ui.woa;

import android.view.View;

/** The field that gains the focus gets its cursor at the end of its text. */
class PasswordFocusHandler implements View.OnFocusChangeListener {
	private final RegisterActivity activity;

	PasswordFocusHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			RegisterActivity.moveCursorToEnd(activity.passwordEdit);
		}
	}
}

package com.jaltelio.QDReader.ui.woa;

import android.view.View;

/** The field that gains the focus gets its cursor at the end of its text. */
class PasswordFocusListener implements View.OnFocusChangeListener {
	private final LoginPopupwindowActivity activity;

	PasswordFocusListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			LoginPopupwindowActivity.moveCursorToEnd(activity.passwordEdit);
		}
	}
}

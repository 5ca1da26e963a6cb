package com.jaltelio.QDReader.ui.woa;

import android.view.View;

/** The field that gains the focus gets its cursor at the end of its text. */
class NicknameFocusListener implements View.OnFocusChangeListener {
	private final LoginPopupwindowActivity activity;

	NicknameFocusListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			LoginPopupwindowActivity.moveCursorToEnd(activity.nicknameEdit);
		}
	}
}

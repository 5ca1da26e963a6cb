package com.jaltelio.QDReader.ui.woa;

import android.text.Editable;
import android.text.TextWatcher;

/** The login button is enabled once a password is typed. */
class PasswordTextWatcher implements TextWatcher {
	private final LoginPopupwindowActivity activity;

	PasswordTextWatcher(LoginPopupwindowActivity activity) {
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
		activity.loginRegisterButton.setEnabled(s.length() > 0);
	}
}

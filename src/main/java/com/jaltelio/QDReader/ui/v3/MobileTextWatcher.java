package com.jaltelio.QDReader.ui.v3;

import android.text.Editable;
import android.text.TextWatcher;

/** The typed phone number is the one charged. */
class MobileTextWatcher implements TextWatcher {
	private final MobileMsgChargeActivity activity;

	MobileTextWatcher(MobileMsgChargeActivity activity) {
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
		MobileMsgChargeActivity.setMobileNumber(activity, s.toString().trim());
	}
}

package com.jaltelio.QDReader.ui;

import android.view.View;

/** The words label turns into an input, with the keyboard up. */
class YpEditClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	YpEditClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		android.widget.EditText input = DaShangActivity.getYpEditText(activity);
		input.setVisibility(View.VISIBLE);
		DaShangActivity.getImageEdit(activity).setVisibility(View.VISIBLE);
		DaShangActivity.getYpEditLabel(activity).setVisibility(View.GONE);
		input.requestFocus();
		if (DaShangActivity.getInputMethodManager(activity) != null) {
			DaShangActivity.getInputMethodManager(activity).showSoftInput(input, 0);
		}
	}
}

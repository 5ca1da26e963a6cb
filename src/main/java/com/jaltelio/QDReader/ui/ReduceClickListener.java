package com.jaltelio.QDReader.ui;

import android.view.View;

/** Minus of the prop count: one fewer, never below 1. */
class ReduceClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	ReduceClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int count = Math.max(1, DaShangActivity.getSelectedCount(activity) - 1);
		DaShangActivity.getCountEdit(activity).setText(String.valueOf(count));
	}
}

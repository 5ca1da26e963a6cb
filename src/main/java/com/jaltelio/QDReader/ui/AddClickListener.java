package com.jaltelio.QDReader.ui;

import android.view.View;

/** Plus of the prop count (five digits at most). */
class AddClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	AddClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int count = Math.min(99999, DaShangActivity.getSelectedCount(activity) + 1);
		DaShangActivity.getCountEdit(activity).setText(String.valueOf(count));
	}
}

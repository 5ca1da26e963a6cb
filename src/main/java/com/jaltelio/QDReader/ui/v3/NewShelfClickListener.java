package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The shelf is laid out anew with the switched shelf style. */
class NewShelfClickListener implements View.OnClickListener {
	private final MoreActivity activity;

	NewShelfClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.app.resetNewShelfSetting();
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The title goes back to the top of the list. */
class ToTopClickListener implements View.OnClickListener {
	private final FastBookActivity activity;

	ToTopClickListener(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.setSelection(0);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The list's footer goes back to the top of the list. */
class FooterClickListener2 implements View.OnClickListener {
	private final FastBookActivity activity;

	FooterClickListener2(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.setSelection(0);
	}
}

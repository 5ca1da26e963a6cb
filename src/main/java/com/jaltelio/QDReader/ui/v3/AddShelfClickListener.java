package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** A row's menu button (its tag is the position) opens the row's menu: read, or add to the shelf. */
class AddShelfClickListener implements View.OnClickListener {
	private final FastBookActivity activity;

	AddShelfClickListener(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			activity.showBookMenu(v, (Integer) v.getTag());
		}
	}
}

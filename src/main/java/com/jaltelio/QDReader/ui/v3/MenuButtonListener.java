package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The fan ranking's menu button opens the store screens' overflow menu. */
class MenuButtonListener implements View.OnClickListener {
	private final FansListActivity activity;

	MenuButtonListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new MenuClickListener(activity).onClick(v);
	}
}

package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/** The entries of the screen's menu sheet: browsing history and top-up. */
class MenuItemListener implements ActionSheetDialog.OnItemClickListener {
	private final FilterActivity activity;

	MenuItemListener(FilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int which) {
		MenuClickListener.onMenuItem(activity, which);
	}
}

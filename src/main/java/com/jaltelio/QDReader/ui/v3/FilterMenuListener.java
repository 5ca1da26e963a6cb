package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/** The entries of the screen's menu sheet: browsing history and top-up. */
class FilterMenuListener implements ActionSheetDialog.OnItemClickListener {
	private final AllFinishedBookActivity activity;

	FilterMenuListener(AllFinishedBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int which) {
		MenuClickListener.onMenuItem(activity, which);
	}
}

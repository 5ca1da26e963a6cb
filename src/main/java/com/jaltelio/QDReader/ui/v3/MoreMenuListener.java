package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/** The directory's "more" sheet: its first entry fetches the directory again. */
class MoreMenuListener implements ActionSheetDialog.OnItemClickListener {
	private final QDDirectoryActivity activity;

	MoreMenuListener(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int which) {
		if (which == 0) {
			QDDirectoryActivity.doReloadDirectory(activity);
		}
	}
}

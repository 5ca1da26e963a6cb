package com.jaltelio.QDReader.ui;

import android.view.View;

/** Scrolls the chapters to the one being read. */
class LineClickListener implements View.OnClickListener {
	private final DirectoryActivity activity;

	LineClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.directoryList.setSelection(Math.max(activity.chapterIndex - 3, 0));
	}
}

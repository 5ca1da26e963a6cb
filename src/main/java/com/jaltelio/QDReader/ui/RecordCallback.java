package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.core.RecordManager.RecordListener;

/** Told when the book's reading record changes: the screen reads it again. */
class RecordCallback implements RecordListener {
	private final DirectoryActivity activity;

	RecordCallback(DirectoryActivity activity) {
		this.activity = activity;
	}

	void onRecordChanged() {
		DirectoryActivity.reloadReadingRecords(activity);
	}
}

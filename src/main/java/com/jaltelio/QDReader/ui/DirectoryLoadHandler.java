package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler a directory load reports through: the screen's own. */
class DirectoryLoadHandler extends Handler {
	private final DirectoryActivity activity;

	DirectoryLoadHandler(DirectoryActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}

package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * 1: the chapter titles of a text book were found (obj) and show; 2: the stored titles are read
 * again.
 */
class DirectoryHandler extends Handler {
	private final DirectoryActivity activity;

	DirectoryHandler(DirectoryActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (DirectoryActivity.getLoadingDialog(activity) != null) {
			DirectoryActivity.getLoadingDialog(activity).dismiss();
		}
		if (msg.what == 1 && msg.obj != null) {
			activity.directoryTitles = (List) msg.obj;
			activity.setupDirectoryList();
		} else if (msg.what == 2) {
			DirectoryActivity.reloadDirectoryTitles(activity);
		}
	}
}

package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltelio.QDReader.model.FileItem;

/**
 * Takes the scan thread's reports: 631 names the folder being scanned, 629 hands over a book file
 * that was found.
 */
class FileScanHandler extends Handler {
	private final FileBrowserActivity activity;

	FileScanHandler(FileBrowserActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 631) {
			activity.pathText.setText((String) msg.obj);
		} else if (msg.what == 629) {
			activity.fileItems.add((FileItem) msg.obj);
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}

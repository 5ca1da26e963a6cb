package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

/** The reader's UI-thread handler; message 1 says the book's chapter list was updated on the server. */
class ReadHandler extends Handler {
	static final int MSG_CHAPTERS_UPDATED = 1;

	private final TextReadActivity activity;

	ReadHandler(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_CHAPTERS_UPDATED && !activity.isFinishing()) {
			activity.loadChapters();
			if (activity.readContentView != null) {
				activity.readContentView.reloadChapter();
			}
		}
	}
}

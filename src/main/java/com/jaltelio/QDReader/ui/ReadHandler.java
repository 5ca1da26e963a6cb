package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The CHM reader's main-thread messages: MSG_READY (book open, server up) shows the first page,
 * MSG_RELOADED shows the current page again, 635 (the book cannot be opened) tells so and closes.
 */
class ReadHandler extends Handler {
	static final int MSG_READY = 1;
	static final int MSG_RELOADED = 2;
	static final int MSG_OPEN_FAILED = 635;

	private final HtmlReadActivity activity;

	ReadHandler(HtmlReadActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
			case MSG_READY:
				HtmlReadActivity.setupWebView(activity);
				break;
			case MSG_RELOADED:
				activity.reloadCurrentPage();
				break;
			case MSG_OPEN_FAILED:
				Toast.makeText(activity, "无法打开此书", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
		}
	}
}

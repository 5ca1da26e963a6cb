package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

/** The book picker's messages: LOAD fills the list from the shelf, MORE shows an added page. */
class BookShareHandler extends Handler {
	static final int LOAD = 1;
	static final int MORE = 2;
	private final WeiboShareBookActivity activity;

	BookShareHandler(WeiboShareBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == LOAD) {
			activity.refreshBookList();
		} else if (msg.what == MORE) {
			WeiboShareBookActivity.notifyAdapter(activity);
		}
	}
}

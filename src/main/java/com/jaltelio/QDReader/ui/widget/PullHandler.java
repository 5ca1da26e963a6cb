package com.jaltelio.QDReader.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Releases of ListViewWithBg's header: 1002 (let go past the middle) asks the listener to
 * refresh, then like 1003 (let go above it) the header springs back to its least height, a step
 * every few milliseconds.
 */
class PullHandler extends Handler {
	static final int MSG_ARMED = 1002;
	static final int MSG_BACK = 1003;
	private final ListViewWithBg listView;

	PullHandler(ListViewWithBg listView) {
		super(Looper.getMainLooper());
		this.listView = listView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_ARMED && listView.getPullListener() != null) {
			listView.getPullListener().onRefresh();
		}
		if ((msg.what == MSG_ARMED || msg.what == MSG_BACK) && !listView.stepBack()) {
			sendEmptyMessageDelayed(MSG_BACK, 10);
		}
	}
}

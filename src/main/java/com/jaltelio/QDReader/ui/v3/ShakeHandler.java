package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;

/** The shake's answer: 1 books found (shown, and the records refreshed), -1 none. */
class ShakeHandler extends Handler {
	private final ShakeActivity activity;

	ShakeHandler(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		ShakeActivity.showMatch(activity, msg.what == 1);
		if (msg.what == 1) {
			activity.loadRecords();
		} else {
			activity.showToast(activity.getString(R.string.v3_shake_failed));
		}
		activity.showShakeList();
	}
}

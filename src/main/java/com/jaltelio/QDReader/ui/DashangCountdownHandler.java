package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltelio.QDReader.ui.widget.CountdownHelper;

/** The tipping event's countdown: each second the time left shows; at its end the data is loaded again. */
class DashangCountdownHandler extends Handler {
	private final DaShangActivity activity;

	DashangCountdownHandler(DaShangActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == CountdownHelper.MSG_TICK) {
			long left = ((Long) msg.obj).longValue();
			DaShangActivity.getTimeText(activity).setText(String.format("剩余 %d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
		} else if (msg.what == CountdownHelper.MSG_FINISHED) {
			activity.onRefresh();
		}
	}
}

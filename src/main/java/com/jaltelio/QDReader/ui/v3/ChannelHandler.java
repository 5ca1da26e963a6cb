package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

/** Message 1: the channel's tabs have arrived and are built. */
class ChannelHandler extends Handler {
	static final int MSG_CHANNELS = 1;
	private final NewChannelActivity activity;

	ChannelHandler(NewChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_CHANNELS && !activity.isFinishing()) {
			NewChannelActivity.populateChannels(activity);
		}
	}
}

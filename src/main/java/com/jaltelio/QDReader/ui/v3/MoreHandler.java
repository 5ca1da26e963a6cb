package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;

/** The settings screen's answers from its background work: the pictures are cleared. */
class MoreHandler extends Handler {
	static final int MSG_IMAGES_CLEARED = 1;
	private final MoreActivity activity;

	MoreHandler(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_IMAGES_CLEARED && !activity.isFinishing()) {
			activity.showToast(activity.getString(R.string.v3_more_image_cleared));
		}
	}
}

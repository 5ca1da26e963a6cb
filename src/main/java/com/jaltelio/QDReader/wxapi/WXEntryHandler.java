package com.jaltelio.QDReader.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 1: the share is ready and is sent to WeChat (timeline or chat, as flag says). */
class WXEntryHandler extends Handler {
	private final WXEntryActivity activity;

	WXEntryHandler(WXEntryActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (WXEntryActivity.getLoadingDialog(activity) != null) {
				WXEntryActivity.getLoadingDialog(activity).dismiss();
			}
			if (!activity.isFinishing()) {
				activity.shareToWeixin(activity.flag);
			}
		}
	}
}

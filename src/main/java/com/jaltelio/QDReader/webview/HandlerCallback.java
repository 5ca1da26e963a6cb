package com.jaltelio.QDReader.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 1: the cover to share has been saved (obj: its path); it goes to the companion app as a picture. */
class HandlerCallback extends Handler {
	private final QidianPlugin plugin;

	HandlerCallback(QidianPlugin plugin) {
		super(Looper.getMainLooper());
		this.plugin = plugin;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (plugin.loadingDilog != null) {
				plugin.loadingDilog.dismiss();
			}
			if (msg.obj != null) {
				plugin.shareToYouni((String) msg.obj, 1);
			}
		}
	}
}

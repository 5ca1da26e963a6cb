package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/** Answers of an ad's request: the loading dialog closes and the server's message shows. */
class AdHandler extends Handler {
	static final int MSG_DONE = 1;
	static final int MSG_FAILED = 2;
	private final AdView view;

	AdHandler(AdView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (AdView.getLoadingDialog(view) != null) {
			AdView.getLoadingDialog(view).dismiss();
		}
		JSONObject json = (JSONObject) msg.obj;
		if (msg.what == MSG_DONE && json != null) {
			AdView.markRequested(view);
			AdView.showAlert(view, json.optString("Message"));
		} else {
			AdView.showAlert(view, AdView.getLoadFailedText(view));
		}
	}
}

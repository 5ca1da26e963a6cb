package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/** The tip was sent (1: the server's answer; 0: it failed): thanks and closes, or says why. */
class DaShangHandler extends Handler {
	private final InteractionDaShangActivity activity;

	DaShangHandler(InteractionDaShangActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (InteractionDaShangActivity.getLoadingDialog(activity) != null) {
			InteractionDaShangActivity.getLoadingDialog(activity).dismiss();
		}
		JSONObject json = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
		String message = json != null ? json.optString("Message") : (String) msg.obj;
		if (message != null && message.length() > 0) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		if (msg.what == 1 && json != null && json.optInt("Result") == 0) {
			activity.setResult(InteractionDaShangActivity.RESULT_OK);
			activity.finish();
		}
	}
}

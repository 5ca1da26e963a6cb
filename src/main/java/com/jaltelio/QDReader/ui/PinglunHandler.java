package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The comment was sent (1: the server's answer; 0: it failed): thanks and closes, or says why. */
class PinglunHandler extends Handler {
	private final InteractionBarSendPinglunActivity activity;

	PinglunHandler(InteractionBarSendPinglunActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (InteractionBarSendPinglunActivity.getLoadingDialog(activity) != null) {
			InteractionBarSendPinglunActivity.getLoadingDialog(activity).dismiss();
		}
		JSONObject json = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null;
		if (msg.what == 1 && json != null && json.optInt("Result") == 0) {
			Toast.makeText(activity, activity.getString(R.string.fabiao_chenggong), Toast.LENGTH_SHORT).show();
			activity.setResult(InteractionBarSendPinglunActivity.RESULT_OK);
			activity.finish();
		} else {
			String message = json != null ? json.optString("Message") : (String) msg.obj;
			Toast.makeText(activity, message == null || message.length() == 0
					? activity.getString(R.string.jiazai_shibai_jianchawangluo) : message, Toast.LENGTH_SHORT).show();
		}
	}
}

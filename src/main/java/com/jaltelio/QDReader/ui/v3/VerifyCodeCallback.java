package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/** Submits the SMS code (submitUrl) and hands the server's answer to the screen's handler. */
class VerifyCodeCallback implements Runnable {
	private final WoMessageChargeActivity activity;

	VerifyCodeCallback(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(activity, activity.submitUrl);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = activity.handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? WoMessageChargeHandler.VERIFIED : WoMessageChargeHandler.FAILED;
		msg.obj = json;
		activity.handler.sendMessage(msg);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/** Loads the SMS top-up goods (formattedUrl) and hands them to the screen's handler. */
class GoodsLoadTask implements Runnable {
	private final WoMessageChargeActivity activity;

	GoodsLoadTask(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(activity, activity.formattedUrl);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = activity.handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? WoMessageChargeHandler.GOODS : WoMessageChargeHandler.FAILED;
		msg.obj = json;
		activity.handler.sendMessage(msg);
	}
}

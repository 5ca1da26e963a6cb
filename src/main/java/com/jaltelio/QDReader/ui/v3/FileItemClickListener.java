package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Sends the phone-bill order (orderUrl) and hands the server's answer to the screen's handler:
 * ORDERED when the server took it, ORDER_FAILED with its text otherwise.
 */
class FileItemClickListener implements Runnable {
	private final MessageChargeActivity activity;

	FileItemClickListener(MessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(activity, activity.orderUrl);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = activity.handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? ChargeHandler.ORDERED : ChargeHandler.ORDER_FAILED;
		msg.obj = json != null ? json.optString("Message") : null;
		activity.handler.sendMessage(msg);
	}
}

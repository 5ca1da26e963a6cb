package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Asks the server for the payment page of the chosen amount. The page's address goes to the
 * screen's handler as message 1; a failure goes as message 0 with the server's text.
 */
class AlipayChargeTask implements Runnable {
	private final CMReadAlipayActivity activity;

	AlipayChargeTask(CMReadAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = String.format(UrlConstants.payInfoFormat, String.valueOf(activity.amount), "", "");
		ResponseHolder holder = HttpClientHolder.request(activity, url);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = activity.handler.obtainMessage();
		if (json != null && json.optInt("Result", -1) == 0 && json.optString("Data").length() > 0) {
			msg.what = 1;
			msg.obj = json.optString("Data");
		} else {
			msg.what = 0;
			msg.obj = json != null ? json.optString("Message") : "";
		}
		activity.handler.sendMessage(msg);
	}
}

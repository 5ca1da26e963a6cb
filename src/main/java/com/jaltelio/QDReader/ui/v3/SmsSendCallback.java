package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Asks the server for the charge SMS of the chosen service (pendingText). Only an accepted order
 * brings the number and text to send (SMS); otherwise the handler gets FAILED with the server's
 * text.
 */
class SmsSendCallback implements Runnable {
	private final UnicomCdmaMessageChargeActivity act;

	SmsSendCallback(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(act, act.pendingText);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		JSONObject data = json != null && json.optInt("Result", -1) == 0 ? json.optJSONObject("Data") : null;
		Message msg = act.handler.obtainMessage();
		if (data != null && data.optString("Number").length() > 0) {
			msg.what = UnicomCdmaChargeHandler.SMS;
			msg.obj = data;
		} else {
			msg.what = UnicomCdmaChargeHandler.FAILED;
			msg.obj = json != null ? json.optString("Message") : null;
		}
		act.handler.sendMessage(msg);
	}
}

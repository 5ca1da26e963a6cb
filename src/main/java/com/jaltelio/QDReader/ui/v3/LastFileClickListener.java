package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Loads the top-up goods of the phone-bill charge (the "g" request kept in mobileNumber) and hands
 * them to the screen's handler: GOODS with the answer, or LOAD_FAILED.
 */
class LastFileClickListener implements Runnable {
	private final MessageChargeActivity activity;

	LastFileClickListener(MessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(activity, activity.mobileNumber);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = activity.handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? ChargeHandler.GOODS : ChargeHandler.LOAD_FAILED;
		msg.obj = json;
		activity.handler.sendMessage(msg);
	}
}

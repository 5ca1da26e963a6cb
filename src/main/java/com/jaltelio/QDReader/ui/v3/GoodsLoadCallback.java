package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/** Loads the SMS top-up goods of the channel (requestUrl) and hands them to the screen's handler. */
class GoodsLoadCallback implements Runnable {
	private final UnicomCdmaMessageChargeActivity act;

	GoodsLoadCallback(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(act, act.requestUrl);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = act.handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? UnicomCdmaChargeHandler.GOODS : UnicomCdmaChargeHandler.FAILED;
		msg.obj = json != null && msg.what == UnicomCdmaChargeHandler.GOODS ? json : null;
		act.handler.sendMessage(msg);
	}
}

package com.jaltelio.QDReader.ui.v3;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The Telecom SMS order has come: a taken order ("<text>=<number>", to an approved short code) is
 * sent by SMS; otherwise the server's text shows.
 */
class SmsResultCallback extends MsgChargeCallback {
	SmsResultCallback(MobileMsgChargeActivity activity) {
		super(activity);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		String order = json.optInt("Result", -1) == 0 ? json.optString("Data") : "";
		String[] parts = order.split("=");
		if (parts.length < 2 || !MobileMsgChargeActivity.getSmsCodes(activity).contains(parts[1].trim())) {
			String message = json.optString("Message");
			onError(message.length() > 0 ? message : MobileMsgChargeActivity.getResStringOf(activity, R.string.qingqiu_shibai));
			return;
		}
		MobileMsgChargeActivity.sendChargeSms(activity, order);
	}
}

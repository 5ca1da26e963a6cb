package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Answer of the PayPal order: the payment page it names (Data.Url) opens in the browser; without
 * one the server's message shows (the payment was not made).
 */
class PayCallback implements ResponseListener {
	private final PayPalChargeActivity activity;

	PayCallback(PayPalChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		String url = data == null ? "" : data.optString("Url");
		if (json.optInt("Result") == 0 && url.length() > 0) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			onError(json.optString("Message"));
		}
	}

	@Override
	public void onError(String message) {
		activity.showToast(message == null || message.length() == 0
				? PayPalChargeActivity.resString(activity, R.string.jiazai_shibai_jianchawangluo) : message);
	}
}

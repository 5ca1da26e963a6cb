package com.jaltelio.QDReader.duomeng;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONObject;

/**
 * Fetches the user centre after an offer, so the coins the offer paid show in the balance.
 */
class UserCenterTask implements Runnable {
	private final DuoMengMainActivity activity;
	private final String url;

	UserCenterTask(DuoMengMainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(activity, url);
		if (!holder.isSuccess()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(holder.result);
			JSONObject data = json.optJSONObject("Data");
			if (data != null && data.has("Balance")) {
				BaseApplication.getInstance().balance = data.optInt("Balance");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

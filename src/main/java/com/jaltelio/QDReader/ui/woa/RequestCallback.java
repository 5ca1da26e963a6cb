package com.jaltelio.QDReader.ui.woa;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the ticket login: the page to verify in (Data.Url) opens in the browser; an answer that
 * already holds the user (Data.Token) signs the user in; else the error shows.
 */
class RequestCallback implements ResponseListener {
	private final LoginPopupwindowActivity activity;

	RequestCallback(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null && json.optInt("Result") == 0) {
			JSONObject data = json.optJSONObject("Data");
			String url = data != null ? data.optString("Url") : json.optString("Url");
			if (url.length() > 0) {
				LoginPopupwindowActivity.openBrowserVerify(activity, url);
			} else if (data != null && data.optString("Token").length() > 0) {
				String token = data.optString("Token");
				LoginPopupwindowActivity.dispatchLoginResult(activity, data.optString("Ticket", token), token);
			} else {
				onError(json.optString("Message"));
			}
		} else {
			onError(json == null ? null : json.optString("Message"));
		}
	}

	@Override
	public void onError(String message) {
		LoginPopupwindowActivity.showError(activity, message == null || message.length() == 0
				? LoginPopupwindowActivity.getStringResource(activity, com.quararex.cloudary.R.string.lianwangshibai_jianchawangluo)
				: message);
	}
}

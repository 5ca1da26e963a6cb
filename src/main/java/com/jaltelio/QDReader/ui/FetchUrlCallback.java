package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the ticket login a web page starts (QidianPlugin.SelfLogin): stores the user it
 * returns, tells the app that login is complete and closes the browser, handing the ticket and user back.
 */
class FetchUrlCallback implements ResponseListener {
	private final BrowserActivity activity;

	FetchUrlCallback(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		BrowserActivity.getLoadingDialog(activity).dismiss();
		if (json == null || json.optInt("Result") != 0) {
			activity.showToast(json == null ? "" : json.optString("Message"));
			return;
		}
		JSONObject data = json.optJSONObject("Data");
		Intent result = new Intent();
		if (data != null) {
			SettingsStore.putString("SettingUserToken", data.toString());
			// the login screen that opened the page signs in the ticket ("") and the user ("UserInfo") it gets back
			result.putExtra("", data.optString("Ticket")).putExtra("UserInfo", data.optString("Token"));
		}
		activity.sendBroadcast(new Intent("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE"));
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	@Override
	public void onError(String message) {
		BrowserActivity.getLoadingDialog(activity).dismiss();
		activity.showToast(message);
	}
}

package com.jaltelio.QDReader.sign;

import android.content.Intent;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * Sends a check-in (for the day given, or today) and takes its answer: the sign-in information is
 * reloaded, with the answer's awards to show. A user who is not signed in signs in first (request
 * 130), and the check-in is sent again after.
 */
class SignRequestCallback implements Runnable, ResponseListener {
	private final CalendarActivity activity;
	private final String url;
	private final List params;
	private final String date;

	SignRequestCallback(CalendarActivity activity, String url, List params, String date) {
		this.activity = activity;
		this.url = url;
		this.params = params;
		this.date = date;
	}

	@Override
	public void run() {
		if (!BaseActivity.isLoggedIn()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.loadingDialog.dismiss();
					activity.pendingTime = date;
					activity.startActivityForResult(new Intent(activity, LoginPopupwindowActivity.class), 130);
				}
			});
			return;
		}
		activity.loader.post(url, params, this);
	}

	@Override
	public void execute(Object response) {
		activity.loadingDialog.dismiss();
		JSONObject json = (JSONObject) response;
		if (json != null && json.optInt("Result") == 0) {
			JSONObject data = json.optJSONObject("Data");
			activity.signData = data != null ? data : json;
			CalendarActivity.accessLoadSignInfo(activity);
		} else {
			onError(json == null ? null : json.optString("Message"));
		}
	}

	@Override
	public void onError(String message) {
		activity.loadingDialog.dismiss();
		activity.showToast(message != null && message.length() > 0 ? message
				: CalendarActivity.accessResourceText(activity, com.quararex.cloudary.R.string.lianwangshibai_jianchawangluo));
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The card top-up's operators and products have come: the spinners are filled. */
class PayResultCallback implements ResponseListener {
	private final ShenZhouPayActivity activity;

	PayResultCallback(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0 || json.optJSONArray("Data") == null || json.optJSONArray("Data").length() == 0) {
			onError(json.optString("Message"));
			return;
		}
		ShenZhouPayActivity.parseRadioData(activity, json);
	}

	@Override
	public void onError(String message) {
		Toast.makeText(activity, ShenZhouPayActivity.getResourceString(activity, R.string.jiazai_shibai_jianchawangluo),
				Toast.LENGTH_SHORT).show();
	}
}

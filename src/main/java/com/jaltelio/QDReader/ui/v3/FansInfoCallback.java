package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The user's info has come: the page's header is filled, which then asks for the posts. */
class FansInfoCallback implements ResponseListener {
	private final FansHomeActivity activity;

	FansInfoCallback(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONObject info = json.optInt("Result", -1) == 0 ? json.optJSONObject("Data") : null;
		if (info == null) {
			onError(json.optString("Message"));
			return;
		}
		activity.authorInfo = info;
		FansHomeActivity.bindAuthorInfo(activity);
	}

	@Override
	public void onError(String message) {
		Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** Answer of reposting the post: on success the repost count goes up by one. */
class RepostActionCallback implements ResponseListener {
	private final WeiboDetailsActivity activity;
	private final int weiboId;

	RepostActionCallback(WeiboDetailsActivity activity, int weiboId) {
		this.activity = activity;
		this.weiboId = weiboId;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			onError(json.optString("Message"));
			return;
		}
		int count = activity.weiboJson != null ? activity.weiboJson.optInt("RepostCount") + 1 : 1;
		activity.repostView.setText(String.valueOf(count));
		Toast.makeText(activity, R.string.zhuanfa_chenggong_v3b, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(String message) {
		Toast.makeText(activity, message != null && message.length() > 0 ? message
				: activity.getString(R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_SHORT).show();
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of a post operation: 3 brings the replies (they replace the list), 2 deleted the post
 * (the screen closes).
 */
class ReplyActionCallback implements ResponseListener {
	private final WeiboDetailsActivity activity;
	private final int weiboId;
	private final int reviewType;

	ReplyActionCallback(WeiboDetailsActivity activity, int weiboId, int reviewType) {
		this.activity = activity;
		this.weiboId = weiboId;
		this.reviewType = reviewType;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			onError(json.optString("Message"));
			return;
		}
		if (reviewType == 2) {
			Toast.makeText(activity, R.string.shanchu_chenggong_v3b, Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		}
		JSONObject data = json.optJSONObject("Data");
		JSONArray replies = data != null ? data.optJSONArray("Twitters") : json.optJSONArray("Data");
		if (replies != null) {
			activity.itemList.clear();
			activity.commentArray = replies;
			activity.buildCommentList();
		}
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
		Toast.makeText(activity, message != null && message.length() > 0 ? message
				: activity.getString(R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_SHORT).show();
	}
}

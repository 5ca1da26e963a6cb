package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of replies for the comment detail screen: the first page becomes the list, later ones
 * are appended; a full page keeps the "more" footer. lastTime moves on to the last reply's time.
 */
class LoadCommentsCallback implements ResponseListener {
	private final BookForumCommentDetail activity;

	LoadCommentsCallback(BookForumCommentDetail activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONArray page = json.optInt("Result", -1) == 0 ? json.optJSONArray("Data") : null;
		if (page == null) {
			onError(json.optString("Message"));
			return;
		}
		if (activity.commentList == null) {
			activity.commentList = page;
		} else {
			for (int i = 0; i < page.length(); i++) {
				activity.commentList.put(page.opt(i));
			}
		}
		if (page.length() > 0) {
			activity.lastTime = page.optJSONObject(page.length() - 1).optLong("Time");
		}
		activity.footerName.setText(R.string.jiazai_gengduo_v3b);
		activity.refreshCommentList(page.length() >= CommentsCallback.PAGE_SIZE);
	}

	@Override
	public void onError(String message) {
		activity.loadingView.setVisibility(View.GONE);
		activity.footerName.setText(R.string.jiazai_gengduo_v3b);
		Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of replies for the forum detail screen (commentBean's thread): the first page becomes the
 * list, later ones are appended; a full page keeps the "more" footer. threadId moves on to the
 * last reply's id.
 */
class CommentsCallback implements ResponseListener {
	static final int PAGE_SIZE = 20;
	private final BookForumCommentDetailActivity activity;

	CommentsCallback(BookForumCommentDetailActivity activity) {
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
		if (activity.comments == null) {
			activity.comments = page;
		} else {
			for (int i = 0; i < page.length(); i++) {
				activity.comments.put(page.opt(i));
			}
		}
		if (page.length() > 0) {
			activity.threadId = page.optJSONObject(page.length() - 1).optLong("Id");
		}
		activity.footerNameView.setText(R.string.jiazai_gengduo_v3b);
		activity.updateCommentList(page.length() >= PAGE_SIZE);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.footerNameView.setText(R.string.jiazai_gengduo_v3b);
		Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
	}
}

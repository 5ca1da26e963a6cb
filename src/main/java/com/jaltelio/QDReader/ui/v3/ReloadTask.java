package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads a forum comment's first page of replies again; the handler gets RELOADED or FAILED. */
class ReloadTask implements Runnable {
	private final Handler handler;
	private final String url;

	ReloadTask(BookForumCommentDetail detail) {
		this.handler = detail.handler;
		this.url = String.format(UrlConstants.commentDetailUrl, detail.commentJson.optInt("Id"), 1, 0);
	}

	ReloadTask(BookForumCommentDetailActivity detailActivity) {
		this.handler = detailActivity.handler;
		this.url = String.format(UrlConstants.COMMENT_DETAIL_URL, detailActivity.commentBean.id, 1, 0);
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.execute(url, null);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		JSONArray replies = json != null && json.optInt("Result", -1) == 0 ? json.optJSONArray("Data") : null;
		Message msg = handler.obtainMessage();
		msg.what = replies != null ? CommentHandler.RELOADED : CommentHandler.FAILED;
		msg.obj = replies != null ? replies : json != null ? json.optString("Message") : null;
		handler.sendMessage(msg);
	}
}

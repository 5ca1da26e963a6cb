package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/** Posts a reply to a forum comment; the detail screen's handler gets REPLIED or FAILED. */
class ReplyTask implements Runnable {
	private final Handler handler;
	private final int reviewId;
	private final String content;

	ReplyTask(BookForumCommentDetail detail, int reviewId, String content) {
		this.handler = detail.handler;
		this.reviewId = reviewId;
		this.content = content;
	}

	ReplyTask(BookForumCommentDetailActivity detailActivity, int reviewId, String content) {
		this.handler = detailActivity.handler;
		this.reviewId = reviewId;
		this.content = content;
	}

	@Override
	public void run() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ReviewId", String.valueOf(reviewId)));
		params.add(new BasicNameValuePair("Content", content));
		ResponseHolder holder = HttpClientHolder.execute(String.format(UrlConstants.API_URL_FORMAT, "CommentReply"),
				params);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? CommentHandler.REPLIED : CommentHandler.FAILED;
		msg.obj = json != null ? json.optString("Message") : null;
		handler.sendMessage(msg);
	}
}

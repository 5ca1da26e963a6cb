package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/** Posts the reply to the review and hands the answer to the screen's handler (1 posted, 0 not). */
class SendTask implements Runnable {
	private final BookForumCommentPublish activity;
	private final String content;

	SendTask(BookForumCommentPublish activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void run() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ReviewId", String.valueOf(activity.reviewId)));
		params.add(new BasicNameValuePair("Content", content));
		ResponseHolder holder = HttpClientHolder.post(activity,
				String.format(UrlConstants.API_URL_FORMAT, "CommentReply"), params);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = activity.handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? 1 : 0;
		msg.obj = json != null ? json.optString("Message") : null;
		activity.handler.sendMessage(msg);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A vote for a forum comment of a book; the detail screen's handler gets VOTED (arg1 1 when the
 * user is to be told) or FAILED.
 */
class VoteTask implements Runnable {
	private final Handler handler;
	private final int bookId;
	private final int reviewId;
	private final int voteType;
	private final int count;
	private final boolean showMessage;

	VoteTask(BookForumCommentDetail detail, int bookId, int voteType, int status) {
		this.handler = detail.handler;
		this.bookId = bookId;
		this.reviewId = detail.commentJson.optInt("Id");
		this.voteType = voteType;
		this.count = status;
		this.showMessage = true;
	}

	VoteTask(BookForumCommentDetailActivity detailActivity, int topic, int review, int num, boolean showMessage) {
		this.handler = detailActivity.handler;
		this.bookId = topic;
		this.reviewId = review;
		this.voteType = 1;
		this.count = num;
		this.showMessage = showMessage;
	}

	@Override
	public void run() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("BookId", String.valueOf(bookId)));
		params.add(new BasicNameValuePair("ReviewId", String.valueOf(reviewId)));
		params.add(new BasicNameValuePair("VoteType", String.valueOf(voteType)));
		params.add(new BasicNameValuePair("Num", String.valueOf(count)));
		ResponseHolder holder = HttpClientHolder.execute(String.format(UrlConstants.API_URL_FORMAT, "CommentVote"),
				params);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		Message msg = handler.obtainMessage();
		msg.what = json != null && json.optInt("Result", -1) == 0 ? CommentHandler.VOTED : CommentHandler.FAILED;
		msg.arg1 = showMessage ? 1 : 0;
		msg.obj = json != null ? json.optString("Message") : null;
		handler.sendMessage(msg);
	}
}

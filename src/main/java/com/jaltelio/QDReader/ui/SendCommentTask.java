package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.ResponseListener;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** Posts the comment to the book's comments; the answer goes to the screen's handler (what 1, 0 on failure). */
class SendCommentTask implements Runnable, ResponseListener {
	private final InteractionSendCommentActivity activity;
	private final String title;
	private final String content;

	SendCommentTask(InteractionSendCommentActivity activity, String title, String content) {
		this.activity = activity;
		this.title = title;
		this.content = content;
	}

	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		String url = String.format(UrlConstants.INTERACTION_URL, "pinglun",
				InteractionSendCommentActivity.getBookId(activity));
		InteractionSendCommentActivity.getVoteController(activity).post(url, params, this);
	}

	@Override
	public void execute(Object response) {
		Message msg = InteractionSendCommentActivity.getHandler(activity).obtainMessage(1, response);
		InteractionSendCommentActivity.getHandler(activity).sendMessage(msg);
	}

	@Override
	public void onError(String message) {
		Message msg = InteractionSendCommentActivity.getHandler(activity).obtainMessage(0, message);
		InteractionSendCommentActivity.getHandler(activity).sendMessage(msg);
	}
}

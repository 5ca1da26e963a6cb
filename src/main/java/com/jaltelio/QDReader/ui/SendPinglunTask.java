package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.ResponseListener;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** Posts the comment to the book's comments; the answer goes to the screen's handler (what 1, 0 on failure). */
class SendPinglunTask implements Runnable, ResponseListener {
	private final InteractionBarSendPinglunActivity activity;
	private final String summary;
	private final String content;

	SendPinglunTask(InteractionBarSendPinglunActivity activity, String summary, String content) {
		this.activity = activity;
		this.summary = summary;
		this.content = content;
	}

	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("title", summary));
		params.add(new BasicNameValuePair("content", content));
		String url = String.format(UrlConstants.INTERACTION_URL, "pinglun",
				InteractionBarSendPinglunActivity.getBookInfo(activity).bookId);
		activity.networkHelper.post(url, params, this);
	}

	@Override
	public void execute(Object response) {
		activity.handler.sendMessage(activity.handler.obtainMessage(1, response));
	}

	@Override
	public void onError(String message) {
		activity.handler.sendMessage(activity.handler.obtainMessage(0, message));
	}
}

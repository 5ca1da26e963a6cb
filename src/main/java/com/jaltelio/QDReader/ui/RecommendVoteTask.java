package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** Casts recommendation tickets in the background; the callback gets a NetResult on the main thread. */
class RecommendVoteTask implements Runnable {
	private final InteractionBaseActivity activity;
	private final String type;
	private final int count;
	private final String content;
	private final Callback callback;

	RecommendVoteTask(InteractionBaseActivity activity, String type, int count, String content, Callback callback) {
		this.activity = activity;
		this.type = type;
		this.count = count;
		this.content = content;
		this.callback = callback;
	}

	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		params.add(new BasicNameValuePair("content", content));
		ResponseHolder holder = HttpClientHolder.post(activity,
				String.format(UrlConstants.INTERACTION_URL, type, Integer.valueOf(activity.bookId)), params);
		final NetResult result = new NetResult(holder.isSuccess() ? holder.getJson() : null, holder.statusCode);
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onCallbacked(result);
			}
		});
	}
}

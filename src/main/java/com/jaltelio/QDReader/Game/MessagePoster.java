package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.core.network.HttpClientHolder;

/**
 * Sends one game statistics message (a game played, a page entered) to its address; the answer
 * is not used.
 */
class MessagePoster implements Runnable {
	private final GameBaseActivity activity;
	private final String url;

	MessagePoster(GameBaseActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		HttpClientHolder.request(activity, url);
	}
}

package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

/** Calls the address an "HttpRequest" ad names and hands the answer to the AdView's handler. */
class HttpRequestTask implements Runnable {
	private final AdView view;
	private final String url;

	HttpRequestTask(AdView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.execute(url, null);
		AdView.getAdHandler(view).obtainMessage(holder.isSuccess() ? AdHandler.MSG_DONE : AdHandler.MSG_FAILED,
				holder.getJson()).sendToTarget();
	}
}

package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.ResponseListener;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/** Sends the tip (amount and message) for the book; the answer goes to the handler (what 1, 0 on failure). */
class DaShangTask implements Runnable, ResponseListener {
	private final InteractionDaShangActivity activity;

	DaShangTask(InteractionDaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("amount", String.valueOf(InteractionDaShangActivity.getRewardAmount(activity))));
		params.add(new BasicNameValuePair("content", InteractionDaShangActivity.getContentEdit(activity).getText().toString()));
		params.add(new BasicNameValuePair("channel", String.valueOf(InteractionDaShangActivity.getChannel(activity))));
		String url = String.format(UrlConstants.INTERACTION_URL, "dashang", InteractionDaShangActivity.getBookId(activity));
		InteractionDaShangActivity.getNetworkHelper(activity).post(url, params, this);
	}

	@Override
	public void execute(Object response) {
		InteractionDaShangActivity.getUiHandler(activity).sendMessage(
				InteractionDaShangActivity.getUiHandler(activity).obtainMessage(1, response));
	}

	@Override
	public void onError(String message) {
		InteractionDaShangActivity.getUiHandler(activity).sendMessage(
				InteractionDaShangActivity.getUiHandler(activity).obtainMessage(0, message));
	}
}

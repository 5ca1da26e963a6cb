package com.jaltelio.QDReader.comic.ui;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The buy data of the comic has come: the buy screen is built from it. */
class BuyDataListener implements ResponseListener {
	private final ComicBuyActivity activity;

	BuyDataListener(ComicBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.resultJson = (JSONObject) response;
		ComicBuyActivity.handleBuyInfo(activity);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(android.view.View.GONE);
		activity.showMessage(ComicBuyActivity.getActivityString(activity, R.string.huoqu_xinxi_chucuo), false);
	}
}

package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** The bag data (balance, the bag, the bags for sale) has come: it is shown. */
class BuyBagLoadCallback implements ResponseListener {
	private final BuyBagActivity activity;

	BuyBagLoadCallback(BuyBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		activity.bagResponse = data != null ? data : json;
		BuyBagActivity.showBagContent(activity);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}

package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** The bag's data (balance, the bag, the extension options) has come: it is shown. */
class BagDataCallback implements ResponseListener {
	private final ExtendBagActivity activity;

	BagDataCallback(ExtendBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		activity.isLoaded = true;
		activity.lastResult = json;
		JSONObject data = json.optJSONObject("Data");
		activity.dataJson = data != null ? data : json;
		ExtendBagActivity.setBagJson(activity, activity.dataJson.optJSONObject("UserUnitBag"));
		ExtendBagActivity.showBagInfo(activity);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(android.view.View.GONE);
	}
}

package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.sync.SyncHelper;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The balance and buy options have come: the buy pages are built from them, and their offers fetched. */
class LoadDqCallback implements ResponseListener {
	private final BuyActivity activity;
	private final boolean showLoading;

	LoadDqCallback(BuyActivity activity, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result") != 0) {
			activity.showMessage(json.optString("Message"), true, false);
			return;
		}
		JSONObject data = json.optJSONObject("Data");
		activity.bindBuyInfo(data != null ? data : json, true);
		// The first load of a book with whole-book pages fetches their offers.
		if (showLoading && (activity.enableUnitBuy == 1 || activity.enableUnitLease == 1)) {
			SyncHelper.sync(activity, activity.dqBalance, new BuyHandler(activity));
		}
	}

	@Override
	public void onError(String message) {
		activity.showMessage(BuyActivity.getStringById(activity, R.string.jiazai_shibai_jianchawangluo), true, false);
	}
}

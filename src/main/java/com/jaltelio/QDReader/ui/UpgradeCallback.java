package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** Answer of an extension: the server's message shows; on success the balance shown drops by the price. */
class UpgradeCallback implements ResponseListener {
	private final ExtendBagActivity activity;
	private final int amount;
	private final int price;

	UpgradeCallback(ExtendBagActivity activity, int amount, int price) {
		this.activity = activity;
		this.amount = amount;
		this.price = price;
	}

	@Override
	public void execute(Object response) {
		if (ExtendBagActivity.getLoadingDialog(activity) != null) {
			ExtendBagActivity.getLoadingDialog(activity).dismiss();
		}
		JSONObject json = (JSONObject) response;
		String title = ExtendBagActivity.getResourceString(activity, R.string.tishi);
		if (json.optInt("Result") == 0) {
			activity.availableBag = amount;
			activity.balance -= price;
			activity.balanceText.setText(String.valueOf(activity.balance));
		}
		activity.showMessage(title, json.optString("Message"),
				ExtendBagActivity.getResourceString(activity, R.string.queding), null);
	}

	@Override
	public void onError(String message) {
		if (ExtendBagActivity.getLoadingDialog(activity) != null) {
			ExtendBagActivity.getLoadingDialog(activity).dismiss();
		}
		activity.showMessage(ExtendBagActivity.getResourceString(activity, R.string.tishi), message,
				ExtendBagActivity.getResourceString(activity, R.string.queding), null);
	}
}

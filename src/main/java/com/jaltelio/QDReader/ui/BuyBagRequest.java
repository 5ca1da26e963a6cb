package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** Answer of a bag purchase: the server's message shows; on success the balance drops by the price. */
class BuyBagRequest implements ResponseListener {
	private final BuyBagActivity activity;
	private final int amount;
	private final int price;

	BuyBagRequest(BuyBagActivity activity, int amount, int price) {
		this.activity = activity;
		this.amount = amount;
		this.price = price;
	}

	@Override
	public void execute(Object response) {
		activity.isBuying = false;
		BuyBagActivity.getLoadingDialog(activity).dismiss();
		JSONObject json = (JSONObject) response;
		activity.rentResponse = json;
		if (json.optInt("Result") == 0) {
			activity.balance -= price;
			activity.availableBag += amount;
			activity.rentBalanceValue.setText(String.valueOf(activity.balance));
			activity.rentInfoLayout.setVisibility(View.GONE);
		}
		activity.showToast(json.optString("Message"));
	}

	@Override
	public void onError(String message) {
		activity.isBuying = false;
		BuyBagActivity.getLoadingDialog(activity).dismiss();
		activity.showToast(message);
	}
}

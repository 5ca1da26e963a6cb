package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The PayPal goods have come (Data, a list): they fill the grid. */
class GoodsDataCallback implements ResponseListener {
	private final PayPalChargeActivity activity;

	GoodsDataCallback(PayPalChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONArray goods = json.optJSONArray("Data");
		if (json.optInt("Result") != 0 || goods == null) {
			onError(json.optString("Message"));
			return;
		}
		activity.goodsJson = goods;
		activity.noticeText = json.optString("Notice");
		activity.chargeTipText.setText(activity.noticeText);
		PayPalChargeActivity.parseGoods(activity);
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.showToast(message == null || message.length() == 0
				? PayPalChargeActivity.resString(activity, R.string.jiazai_shibai_jianchawangluo) : message);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Asks for the RDO top-up goods (queryUrl) and fills the goods spinner with the answer. */
class LoadCallback implements Runnable {
	private final RDOChargeActivity activity;

	LoadCallback(RDOChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NetworkRequest.requestAsync(activity.queryUrl, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONObject json = (JSONObject) response;
				activity.loadingLayout.setVisibility(View.GONE);
				if (json.optInt("Result", -1) != 0) {
					onError(json.optString("Message"));
					return;
				}
				JSONObject data = json.optJSONObject("Data");
				JSONArray goods = data != null ? data.optJSONArray("Goods") : json.optJSONArray("Data");
				activity.goodsJsonArray = goods != null ? goods : new JSONArray();
				if (data != null) {
					activity.chargeTipText.setText(data.optString("Tip"));
				}
				RDOChargeActivity.fillGoodsSpinner(activity);
			}

			@Override
			public void onError(String message) {
				activity.loadingLayout.setVisibility(View.GONE);
				Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
			}
		}, (Object) null);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The pay code of the chosen goods has come: its details go on to the pay-info request. */
class ChargePayCallback implements ResponseListener {
	private final WoMessageChargeActivity activity;

	ChargePayCallback(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			fail(json.optString("Message"));
			return;
		}
		WoMessageChargeActivity.handlePayInfo(activity, json);
	}

	@Override
	public void onError(String message) {
		fail(null);
	}

	private void fail(String message) {
		LoadingDialog dialog = WoMessageChargeActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(activity, message != null && message.length() > 0 ? message
				: WoMessageChargeActivity.stringOf(activity, R.string.qingqiu_shibai), Toast.LENGTH_LONG).show();
	}
}

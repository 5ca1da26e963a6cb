package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The Telecom SMS order has come: a taken order ("<text>=<number>", to an approved short code) is
 * sent by SMS; otherwise the server's text shows.
 */
class SmsResultCallback implements ResponseListener {
	private final MobileMsgChargeActivity activity;

	SmsResultCallback(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		String order = json.optInt("Result", -1) == 0 ? json.optString("Data") : "";
		String[] parts = order.split("=");
		if (parts.length < 2 || !MobileMsgChargeActivity.getSmsCodes(activity).contains(parts[1].trim())) {
			String message = json.optString("Message");
			onError(message.length() > 0 ? message : null);
			return;
		}
		MobileMsgChargeActivity.sendChargeSms(activity, order);
	}

	@Override
	public void onError(String message) {
		LoadingDialog dialog = MobileMsgChargeActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(activity, message != null ? message
				: MobileMsgChargeActivity.getResStringOf(activity, R.string.qingqiu_shibai), Toast.LENGTH_LONG).show();
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The order text has come ("<text>=<short code>"): it is sent by SMS, which sendSms allows only to
 * the approved short codes. A refused order closes the loading dialog with the server's text.
 */
class PayInfoCallback implements ResponseListener {
	private final WoMessageChargeActivity activity;

	PayInfoCallback(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		String order = json.optInt("Result", -1) == 0 ? json.optString("Data") : "";
		if (order.length() == 0) {
			LoadingDialog dialog = WoMessageChargeActivity.getLoadingDialog(activity);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String text = json.optString("Message");
			Toast.makeText(activity, text.length() > 0 ? text : WoMessageChargeActivity.stringOf(activity, R.string.qingqiu_shibai),
					Toast.LENGTH_LONG).show();
			return;
		}
		WoMessageChargeActivity.sendSms(activity, order);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The card payment's answer: the loading dialog closes and the server's text shows; a taken card
 * also clears the serial and password fields.
 */
class PayStatusCallback implements ResponseListener {
	private final ShenZhouPayActivity activity;

	PayStatusCallback(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		dismiss();
		JSONObject json = (JSONObject) response;
		String message = json.optString("Message");
		if (json.optInt("Result", -1) == 0) {
			ShenZhouPayActivity.getSerialNumInput(activity).setText("");
			ShenZhouPayActivity.getPasswordInput(activity).setText("");
		}
		Toast.makeText(activity, message.length() > 0 ? message
				: ShenZhouPayActivity.getResourceString(activity, R.string.charge_failed_v3b), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(String message) {
		dismiss();
		Toast.makeText(activity, ShenZhouPayActivity.getResourceString(activity, R.string.charge_failed_v3b),
				Toast.LENGTH_LONG).show();
	}

	private void dismiss() {
		LoadingDialog dialog = ShenZhouPayActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

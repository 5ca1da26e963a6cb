package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The card charge's answer: the loading dialog closes and the server's text shows; a taken card
 * also clears the number and password fields.
 */
class ScanRestartTask implements ResponseListener {
	private final MobileCardChargeActivity activity;

	ScanRestartTask(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		dismiss();
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) == 0) {
			MobileCardChargeActivity.getCardNumberInput(activity).setText("");
			MobileCardChargeActivity.getPasswordInput(activity).setText("");
		}
		String message = json.optString("Message");
		Toast.makeText(activity, message.length() > 0 ? message
				: MobileCardChargeActivity.resolveString(activity, R.string.charge_failed_v3b), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(String message) {
		dismiss();
		Toast.makeText(activity, MobileCardChargeActivity.resolveString(activity, R.string.charge_failed_v3b),
				Toast.LENGTH_LONG).show();
	}

	private void dismiss() {
		LoadingDialog dialog = MobileCardChargeActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** Sends the SMS code the user typed to the charge's submit address; the outcome shows as a toast. */
class VerifyConfirmListener implements DialogInterface.OnClickListener {
	private final RDOChargeActivity activity;
	private final EditText input;

	VerifyConfirmListener(RDOChargeActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String code = input.getText().toString().trim();
		if (code.length() == 0 || activity.submitUrl == null) {
			Toast.makeText(activity, R.string.qingshuruyanzhengma, Toast.LENGTH_SHORT).show();
			return;
		}
		String url = activity.submitUrl + (activity.submitUrl.indexOf('?') < 0 ? "?" : "&") + "verifyCode=" + code;
		NetworkRequest.requestAsync(url, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONObject json = (JSONObject) response;
				String message = json.optString("Message");
				activity.showToastOnUi(message.length() > 0 ? message
						: RDOChargeActivity.getStringFor(activity, R.string.charge_failed_v3b), json.optInt("Result", -1));
			}

			@Override
			public void onError(String message) {
				activity.showToastOnUi(RDOChargeActivity.getStringFor(activity, R.string.charge_failed_v3b), -1);
			}
		}, (Object) null);
	}
}

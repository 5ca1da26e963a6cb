package com.jaltelio.QDReader.ui.woa;

import android.view.View;

import com.jaltelio.QDReader.AppConfig.HttpClientTask;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** Asks the server to text a code to the account's phone; the button waits for the answer. */
class SendCodeClickListener implements View.OnClickListener {
	private final LoginPopupwindowActivity activity;

	SendCodeClickListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final View button = LoginPopupwindowActivity.getSendCodeButton(activity);
		button.setEnabled(false);
		String url = String.format(UrlConstants.VERIFY_CODE_URL, LoginPopupwindowActivity.getLoginAccount(activity),
				LoginPopupwindowActivity.getLoginChannel(activity), LoginPopupwindowActivity.getLoginType(activity));
		HttpClientTask.doGet(url, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONObject json = (JSONObject) response;
				if (json == null || json.optInt("Result") != 0) {
					button.setEnabled(true);
					onError(json == null ? null : json.optString("Message"));
				}
			}

			@Override
			public void onError(String message) {
				button.setEnabled(true);
				LoginPopupwindowActivity.showError(activity, message != null && message.length() > 0 ? message
						: LoginPopupwindowActivity.getStringResource(activity, R.string.lianwangshibai_jianchawangluo));
			}
		}, true);
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Asks the server to text a code to the typed number; its answer's token is kept for the code's
 * submission, and the code dialog opens.
 */
class CheckCodeClickListener implements View.OnClickListener {
	private final WoMessageChargeActivity activity;

	CheckCodeClickListener(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumber = activity.mobileNumEdit.getText().toString().trim();
		String url = String.format(UrlConstants.VERIFY_CODE_URL, "g", activity.phoneNumber, "");
		NetworkRequest.requestAsync(url, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONObject json = (JSONObject) response;
				JSONObject data = json.optInt("Result", -1) == 0 ? json.optJSONObject("Data") : null;
				if (data == null || data.optString("Token").length() == 0) {
					onError(json.optString("Message"));
					return;
				}
				activity.requestToken = data.optString("Token");
				WoMessageChargeActivity.showCodeInputDialog(activity);
			}

			@Override
			public void onError(String message) {
				Toast.makeText(activity, message != null && message.length() > 0 ? message
						: WoMessageChargeActivity.stringOf(activity, R.string.qingqiu_shibai), Toast.LENGTH_LONG).show();
			}
		}, (Object) null);
	}
}

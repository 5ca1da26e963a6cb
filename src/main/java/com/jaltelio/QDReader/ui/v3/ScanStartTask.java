package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The operators and card values have come: they are read and the last used operator is shown. */
class ScanStartTask implements ResponseListener {
	private final MobileCardChargeActivity activity;

	ScanStartTask(MobileCardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			onError(json.optString("Message"));
			return;
		}
		MobileCardChargeActivity.parseChargeData(activity, json);
	}

	@Override
	public void onError(String message) {
		Toast.makeText(activity, MobileCardChargeActivity.resolveString(activity, R.string.jiazai_shibai_jianchawangluo),
				Toast.LENGTH_SHORT).show();
	}
}

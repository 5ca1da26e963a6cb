package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The third-party pay page address has come. */
class ChargeOrderCallback implements ResponseListener {
	private final MobileMsgChargeActivity activity;

	ChargeOrderCallback(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		MobileMsgChargeActivity.onPayTypeLoaded(activity, (JSONObject) response);
	}

	@Override
	public void onError(String message) {
		LoadingDialog dialog = MobileMsgChargeActivity.getLoadingDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Toast.makeText(activity, MobileMsgChargeActivity.getResStringOf(activity, R.string.jiazai_shibai_jianchawangluo),
				Toast.LENGTH_SHORT).show();
	}
}

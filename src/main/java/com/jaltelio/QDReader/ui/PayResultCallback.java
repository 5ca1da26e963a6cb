package com.jaltelio.QDReader.ui;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** Answer of the game top-up: the result is handled by the screen. */
class PayResultCallback implements ResponseListener {
	private final GameRechargeActivity activity;

	PayResultCallback(GameRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		GameRechargeActivity.getPayBtn(activity).setEnabled(true);
		GameRechargeActivity.handlePayResult(activity, (JSONObject) response);
	}

	@Override
	public void onError(String message) {
		GameRechargeActivity.getPayBtn(activity).setEnabled(true);
		Toast.makeText(GameRechargeActivity.getActivityContext(activity),
				GameRechargeActivity.loadString(activity, R.string.chongzhi_shibai_shaohou), Toast.LENGTH_SHORT).show();
	}
}

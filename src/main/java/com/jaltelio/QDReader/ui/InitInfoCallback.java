package com.jaltelio.QDReader.ui;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The game, area, account, balance and amounts of the top-up have come: they are shown. */
class InitInfoCallback implements ResponseListener {
	private final GameRechargeActivity activity;

	InitInfoCallback(GameRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		GameRechargeActivity.applyRechargeInfo(activity, (JSONObject) response);
	}

	@Override
	public void onError(String message) {
		Toast.makeText(GameRechargeActivity.getActivityContext(activity),
				GameRechargeActivity.loadString(activity, R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_SHORT).show();
	}
}

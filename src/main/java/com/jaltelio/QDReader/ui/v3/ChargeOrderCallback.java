package com.jaltelio.QDReader.ui.v3;

import org.json.JSONObject;

/** The third-party pay page address has come. */
class ChargeOrderCallback extends MsgChargeCallback {
	ChargeOrderCallback(MobileMsgChargeActivity activity) {
		super(activity);
	}

	@Override
	public void execute(Object response) {
		MobileMsgChargeActivity.onPayTypeLoaded(activity, (JSONObject) response);
	}
}

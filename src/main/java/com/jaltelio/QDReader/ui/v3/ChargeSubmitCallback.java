package com.jaltelio.QDReader.ui.v3;

import org.json.JSONObject;

/** The China Mobile order's pay page address has come. */
class ChargeSubmitCallback extends MsgChargeCallback {
	ChargeSubmitCallback(MobileMsgChargeActivity activity) {
		super(activity);
	}

	@Override
	public void execute(Object response) {
		MobileMsgChargeActivity.onChargeUrlLoaded(activity, (JSONObject) response);
	}
}

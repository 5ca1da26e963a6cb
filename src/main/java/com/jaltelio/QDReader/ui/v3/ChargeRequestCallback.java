package com.jaltelio.QDReader.ui.v3;

import org.json.JSONObject;

/** The payment modes and their goods have come. */
class ChargeRequestCallback extends MsgChargeCallback {
	ChargeRequestCallback(MobileMsgChargeActivity activity) {
		super(activity);
	}

	@Override
	public void execute(Object response) {
		MobileMsgChargeActivity.parsePayModes(activity, (JSONObject) response);
	}
}

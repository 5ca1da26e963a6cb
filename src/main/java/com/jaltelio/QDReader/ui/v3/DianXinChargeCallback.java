package com.jaltelio.QDReader.ui.v3;

import org.json.JSONObject;

/** The Telecom order's details have come; the SMS order request follows. */
class DianXinChargeCallback extends MsgChargeCallback {
	DianXinChargeCallback(MobileMsgChargeActivity activity) {
		super(activity);
	}

	@Override
	public void execute(Object response) {
		MobileMsgChargeActivity.onOrderInfoLoaded(activity, (JSONObject) response);
	}
}

package com.jaltelio.QDReader.ui.v3;

import org.json.JSONObject;

/** The Unicom order's SMS (number and text) has come. */
class SmsChargeCallback extends MsgChargeCallback {
	SmsChargeCallback(MobileMsgChargeActivity activity) {
		super(activity);
	}

	@Override
	public void execute(Object response) {
		MobileMsgChargeActivity.onNoticeLoaded(activity, (JSONObject) response);
	}
}

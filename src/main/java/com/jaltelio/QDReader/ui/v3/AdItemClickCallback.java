package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;

/** The offered payment way was chosen: its pay page is asked for and then opened. */
class AdItemClickCallback implements DialogInterface.OnClickListener {
	private final MobileMsgChargeActivity activity;
	private final PayMethod method;

	AdItemClickCallback(MobileMsgChargeActivity activity, PayMethod method) {
		this.activity = activity;
		this.method = method;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = String.format(UrlConstants.CHARGE_PAGE_URL, "c", method.key,
				MobileMsgChargeActivity.getMobileNumber(activity));
		NetworkRequest.requestAsync(url, new ChargeOrderCallback(activity), false);
	}
}

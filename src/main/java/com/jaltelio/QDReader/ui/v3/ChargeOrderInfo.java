package com.jaltelio.QDReader.ui.v3;

/** The operator order details of the SMS top-up; the same record as the Unicom top-up's PayInfo. */
class ChargeOrderInfo extends PayInfo {
	ChargeOrderInfo(MobileMsgChargeActivity activity, byte unused) {
		super(null, unused);
	}
}

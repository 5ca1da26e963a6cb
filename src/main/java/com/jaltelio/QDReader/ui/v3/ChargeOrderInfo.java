package com.jaltelio.QDReader.ui.v3;

/** The operator order details of the SMS top-up that the SMS order request sends on. */
class ChargeOrderInfo {
	String content;
	String cpName;
	String cpId;
	String business;
	String fee;
	String payMessage;
	String appName;

	ChargeOrderInfo(MobileMsgChargeActivity activity, byte unused) {
	}
}

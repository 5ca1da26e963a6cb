package com.jaltelio.QDReader.ui.v3;

/** The pay details of the chosen goods that the SMS top-up sends to the server. */
class PayInfo {
	String content;
	String cpName;
	String cpId;
	String business;
	String fee;
	String payMessage;
	String appName;

	PayInfo(WoMessageChargeActivity activity, byte unused) {
	}
}

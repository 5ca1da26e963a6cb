package com.jaltelio.QDReader.ui.v3;

/** A payment way the server offers beside the SMS top-up: its key, texts and icon. */
class PayMethod {
	String key;
	String description;
	String name;
	String label;
	String icon;

	PayMethod(MobileMsgChargeActivity activity, byte unused) {
	}
}

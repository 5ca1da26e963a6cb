package com.jaltelio.QDReader.ui.v3;

import org.json.JSONObject;

/** An upgrade choice of the monthly bag: its size, its price (when above the current size) and its entry. */
class BagUpgradeItem {
	JSONObject json;
	int amount;
	int price;
	/** True for sizes the user already has. */
	boolean available;

	BagUpgradeItem(ExtendMonthBagActivity activity, byte unused) {
	}
}

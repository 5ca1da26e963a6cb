package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** A size the bag can be extended to: its amount, its price when it costs, and whether it is picked. */
class UpgradeItem {
	private final ExtendBagActivity activity;
	JSONObject jsonObject;
	int amount;
	int price;
	boolean affordable;
	boolean selected;

	UpgradeItem(ExtendBagActivity activity, byte unused) {
		this.activity = activity;
	}
}

package com.jaltelio.QDReader.ui;

/** A bag that can be bought: how many books it holds, its price, and whether it is picked. */
class BuyTypeItem {
	private final BuyBagActivity activity;
	int amount;
	int price;
	boolean selected;

	BuyTypeItem(BuyBagActivity activity, byte unused) {
		this.activity = activity;
	}
}

package com.jaltelio.QDReader.ui.v3;

/** A bag offer of the rent sheet: how many volumes, at what price (whole points). */
class BuyTypeItem {
	int amount;
	int price;

	BuyTypeItem(RentMonthActivity activity, byte unused) {
	}
}

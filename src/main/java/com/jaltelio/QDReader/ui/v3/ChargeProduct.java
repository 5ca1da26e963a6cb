package com.jaltelio.QDReader.ui.v3;

/** One product of the phone card top-up; the same record as the card payment's ProductItem. */
class ChargeProduct extends ProductItem {
	ChargeProduct(MobileCardChargeActivity activity, byte unused) {
		super(null, unused);
	}
}

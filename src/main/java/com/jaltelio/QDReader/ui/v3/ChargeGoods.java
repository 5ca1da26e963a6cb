package com.jaltelio.QDReader.ui.v3;

/** One goods entry of the phone SMS top-up, as a payment mode's "Data" lists it. */
class ChargeGoods {
	int amount;
	int rmbAmount;
	int qdAmount;
	String display;
	String goodsInfo;
	String goodsId;
	String serviceId;
	String command;
	String sendSmsTarget;

	ChargeGoods(MobileMsgChargeActivity activity, byte unused) {
	}
}

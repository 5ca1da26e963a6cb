package com.jaltelio.QDReader.ui.v3;

import java.util.HashMap;
import java.util.Map;

/** One operator of the phone card top-up: its id, its card type and its products by id. */
class ChargeGroup {
	private String id;
	private String radioType;
	private final Map productMap = new HashMap();

	ChargeGroup(MobileCardChargeActivity activity, byte unused) {
	}

	static String getId(ChargeGroup group) {
		return group.id;
	}

	static void setId(ChargeGroup group, String id) {
		group.id = id;
	}

	static String getRadioType(ChargeGroup group) {
		return group.radioType;
	}

	static void setRadioType(ChargeGroup group, String radioType) {
		group.radioType = radioType;
	}

	static Map getProductMap(ChargeGroup group) {
		return group.productMap;
	}
}

package com.jaltelio.QDReader.ui.v3;

import java.util.HashMap;
import java.util.Map;

/** One operator of the card top-up: its id, its name (Radiomtype) and its products by name. */
class CardOperator {
	private String id;
	private String radiomtype;
	private final Map productMap = new HashMap();

	CardOperator(ShenZhouPayActivity activity, byte unused) {
	}

	static String getId(CardOperator group) {
		return group.id;
	}

	static void setId(CardOperator group, String id) {
		group.id = id;
	}

	static String getRadiomtype(CardOperator group) {
		return group.radiomtype;
	}

	static void setRadiomtype(CardOperator group, String radiomtype) {
		group.radiomtype = radiomtype;
	}

	static Map getProductMap(CardOperator group) {
		return group.productMap;
	}
}

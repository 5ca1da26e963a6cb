package com.jaltelio.QDReader.ui.v3;

import java.util.HashMap;
import java.util.Map;

/** One operator of the card top-up: its id, its name (Radiomtype) and its products by name. */
class RadioGroup2 {
	private String id;
	private String radiomtype;
	private final Map productMap = new HashMap();

	RadioGroup2(ShenZhouPayActivity activity, byte unused) {
	}

	static String getId(RadioGroup2 group) {
		return group.id;
	}

	static void setId(RadioGroup2 group, String id) {
		group.id = id;
	}

	static String getRadiomtype(RadioGroup2 group) {
		return group.radiomtype;
	}

	static void setRadiomtype(RadioGroup2 group, String radiomtype) {
		group.radiomtype = radiomtype;
	}

	static Map getProductMap(RadioGroup2 group) {
		return group.productMap;
	}
}

package com.jaltelio.QDReader.ui.v3;

/** One product of the card top-up: goods id, goods info (price in fen), amount, points, label. */
class ProductItem {
	private String goodsId;
	private String goodsInfo;
	private String amount;
	private String qdAmount;
	private String display;

	ProductItem(ShenZhouPayActivity activity, byte unused) {
	}

	static String getGoodsId(ProductItem item) {
		return item.goodsId;
	}

	static void setGoodsId(ProductItem item, String goodsId) {
		item.goodsId = goodsId;
	}

	static String getGoodsInfo(ProductItem item) {
		return item.goodsInfo;
	}

	static void setGoodsInfo(ProductItem item, String goodsInfo) {
		item.goodsInfo = goodsInfo;
	}

	static String getAmount(ProductItem item) {
		return item.amount;
	}

	static void setAmount(ProductItem item, String amount) {
		item.amount = amount;
	}

	static String getQdAmount(ProductItem item) {
		return item.qdAmount;
	}

	static void setQdAmount(ProductItem item, String qdAmount) {
		item.qdAmount = qdAmount;
	}

	static String getDisplay(ProductItem item) {
		return item.display;
	}

	static void setDisplay(ProductItem item, String display) {
		item.display = display;
	}
}

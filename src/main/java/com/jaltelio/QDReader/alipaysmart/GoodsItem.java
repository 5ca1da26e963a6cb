package com.jaltelio.QDReader.alipaysmart;

/**
 * One top-up offer of the goods grid: yuan and coin amounts, its label and its note.
 */
class GoodsItem {
	int amount;
	int rmbAmount;
	int qdAmount;
	String display;
	String goodsInfo;
	String goodsId;
}

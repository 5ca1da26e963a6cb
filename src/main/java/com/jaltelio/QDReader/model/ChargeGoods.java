package com.jaltelio.QDReader.model;

/** A top-up product. */
public class ChargeGoods {
	public int amount;
	public String display;
	public String goodsId;
	public String goodsInfo;
	public int qdAmount;
	public String serviceId;
}

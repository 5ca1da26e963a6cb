package com.jaltelio.QDReader.ui;

/** An amount of the game top-up: its price in coins and what it gives in the game. */
class RechargeOption {
	private final GameRechargeActivity activity;
	private String price;
	private String rechargeValue;

	RechargeOption(GameRechargeActivity activity) {
		this.activity = activity;
	}

	String getPrice() {
		return price;
	}

	void setPrice(String price) {
		this.price = price;
	}

	String getRechargeValue() {
		return rechargeValue;
	}

	void setRechargeValue(String rechargeValue) {
		this.rechargeValue = rechargeValue;
	}

	/** The line the amount list shows. */
	@Override
	public String toString() {
		return price + " / " + rechargeValue;
	}
}

package com.jaltelio.QDReader.ui.state;

/** The last prepaid card top-up: the card's carrier and the amount. */
public class CardCharge {
	public String operator;
	public int amount;
}

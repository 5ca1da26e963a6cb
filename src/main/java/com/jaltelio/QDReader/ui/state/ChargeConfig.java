package com.jaltelio.QDReader.ui.state;

/** Top-up defaults: the carrier's name, the default amount (0: none given) and the user's phone number. */
public class ChargeConfig {
	public String operatorName;
	public int defaultAmount;
	public String phoneNumber;
}

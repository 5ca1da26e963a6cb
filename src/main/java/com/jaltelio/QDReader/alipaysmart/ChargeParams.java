package com.jaltelio.QDReader.alipaysmart;

/**
 * The top-up the user has chosen: amount in yuan, the coins it gives as description and title,
 * and the pay channel.
 */
class ChargeParams {
	private String channel = "";
	private String description = "";
	private String amount = "";
	private String title = "";

	String getChannel() { return channel; }
	void setChannel(String channel) { this.channel = channel; }
	String getDescription() { return description; }
	void setDescription(String description) { this.description = description; }
	String getAmount() { return amount; }
	void setAmount(String amount) { this.amount = amount; }
	String getTitle() { return title; }
	void setTitle(String title) { this.title = title; }
}

package com.jaltelio.QDReader.ui;

/**
 * One choice of the month ticket grid: how many tickets, and its line of cheer.
 */
class TicketItem {
	String value;
	String subtitle;

	TicketItem(InteractionMonthTicketActivity activity, byte unused) {
	}
}

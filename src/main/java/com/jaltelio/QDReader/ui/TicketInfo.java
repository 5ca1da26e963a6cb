package com.jaltelio.QDReader.ui;

/**
 * The reader's month tickets as the interaction header gives them.
 */
class TicketInfo {
	int ticketAvailable;
	int hadVoteCount;
	String userType;

	TicketInfo(InteractionMonthTicketActivity activity, byte unused) {
	}
}

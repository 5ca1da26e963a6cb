package com.jaltelio.QDReader.ui;

/**
 * The reader's recommendation tickets, with the shares won on the main site and on the partner
 * sites.
 */
class TicketInfo2 {
	int ticketAvailable;
	int ticketAvailableMain;
	int ticketAvailableWX;
	int ticketAvailableMM;

	TicketInfo2(InteractionTuijianActivity activity, byte unused) {
	}
}

package com.jaltelio.QDReader.ui;

/**
 * The reader's recommendation tickets, with the shares won on the main site and on the partner
 * sites.
 */
class RecommendTicketInfo {
	int ticketAvailable;
	int ticketAvailableMain;
	int ticketAvailableWX;
	int ticketAvailableMM;

	RecommendTicketInfo(InteractionTuijianActivity activity, byte unused) {
	}
}

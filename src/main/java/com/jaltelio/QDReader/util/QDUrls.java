package com.jaltelio.QDReader.util;

import com.jaltelio.QDReader.common.UrlConstants;

/** Addresses of the month ticket screen (built from the hosts UrlConstants holds once the program has started). */
public class QDUrls {
	/** The month tickets of a book (%s: its id). */
	public static String monthTicketUrl = String.format(UrlConstants.API_URL_FORMAT, "MonthTicket?p1=%s");
}

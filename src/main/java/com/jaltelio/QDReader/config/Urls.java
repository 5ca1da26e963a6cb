package com.jaltelio.QDReader.config;

import com.jaltelio.QDReader.common.UrlConstants;

/** Addresses of the auto-buy screen (built from the hosts UrlConstants holds once the program has started). */
public class Urls {
	/** The user's books with auto-buy. */
	public static String AutoBuy = String.format(UrlConstants.API_URL_FORMAT, "AutoBuy");
}

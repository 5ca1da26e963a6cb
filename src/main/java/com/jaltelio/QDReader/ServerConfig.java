package com.jaltelio.QDReader;

import com.jaltelio.QDReader.common.UrlConstants;

/** The addresses of the offer wall screens (built from the hosts UrlConstants holds once the program has started). */
public class ServerConfig {
	public static ServerConfig current = new ServerConfig();

	/** The user's points and data. */
	public String userCenterUrl = String.format(UrlConstants.API_URL_FORMAT, "UserCenter");
}

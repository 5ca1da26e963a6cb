package com.jaltelio.QDReader.common;

/** Addresses of the tip screen (built from the hosts UrlConstants holds once the program has started). */
public class QDConst {
	/** The tip list of a book (%s: its id). */
	public static String DASHANG_INFO_ONE = String.format(UrlConstants.API_URL_FORMAT, "DaShangInfo?p1=%s");
	/** The user's tipping privileges. */
	public static String URL_PRIVILEGE = String.format(UrlConstants.API_URL_FORMAT, "DaShangPrivilege");
}

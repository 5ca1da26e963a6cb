package com.jaltelio.QDReader.utils;

/** The keyword of the current book search. */
public class Searcher {
	private static String keyword;

	public static String getKeyword() {
		return keyword;
	}
}

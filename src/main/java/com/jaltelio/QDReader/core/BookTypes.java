package com.jaltelio.QDReader.core;

/** Book kinds by id: comics have ids from 50000000 on (their covers come from the cover service). */
public class BookTypes {
	public static final int FIRST_COMIC_ID = 50000000;

	public static boolean isComic(int bookId) {
		return bookId >= FIRST_COMIC_ID;
	}
}

package com.jaltelio.QDReader.ui.shelf;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;

import java.util.ArrayList;

/** Puts local book files on the shelf and takes books off it. */
public class BookShelfManager {
	public static BookItem addBook(String path, int categoryId) {
		return BookShelfQuery.getLocalBook(path, categoryId);
	}

	/** The books leave the shelf (their records are marked removed, Status -1). */
	public static void removeBooks(ArrayList books) {
		for (Object o : books) {
			BookItem book = (BookItem) o;
			book.status = -1;
			BookStore.saveRecord(book);
		}
	}
}

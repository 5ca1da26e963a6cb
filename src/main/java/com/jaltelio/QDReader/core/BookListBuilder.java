package com.jaltelio.QDReader.core;

import com.jaltelio.QDReader.model.BookItem;

import java.util.ArrayList;
import java.util.List;

/** A list of shelf books for the screens: the server's books (with ids) of the user, or of every user when the id is below 0. */
public class BookListBuilder {
	public static ArrayList build(List books, long userId) {
		ArrayList list = new ArrayList();
		for (Object o : books) {
			BookItem b = (BookItem) o;
			if (b.bookId > 0 && (userId < 0 || b.userId == userId)) {
				list.add(b);
			}
		}
		return list;
	}
}

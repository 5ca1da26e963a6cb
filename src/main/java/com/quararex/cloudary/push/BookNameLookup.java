/*
 * Returns a book's name for its id from the reader settings store; any exception during the lookup
 * is logged and yields an empty string instead of propagating.
 */
package com.quararex.cloudary.push;

import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.Logger;

public final class BookNameLookup {
	
	public static String getBookName(String bookId)
	{
		String bookName = "";
		try {
			ReaderSettings.getInstance();
			bookName = ReaderSettings.getBookName(bookId);
		} catch (Exception exception){
			Logger.getInstance();
			Logger.error("PushTypeManager", (new StringBuilder("query bookname failed:")).append(exception.getMessage()).toString());
			bookName = "";
		}
		return bookName;
	}
}

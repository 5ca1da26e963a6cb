package com.jaltelio.QDReader.ui.v3;

/** The book open in the text reader as its statistics events name it: the server's book id, as text. */
public class ReadingBook {
	public final String bookId;

	ReadingBook(int qdBookId) {
		this.bookId = String.valueOf(qdBookId);
	}
}

package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.PageState;
import com.quararex.cloudary.bookreader.ProgressListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Interface for book shelf store operations
 */
public interface BookShelfStore {

	/**
	 * Declares the shelf storage operations; every lookup takes the book's string bookKey as its
	 * identifier.
	 */
	BookRecord getBookRecord(String bookKey);
	int getChapterCount(String bookKey);
	boolean hasBook(String bookKey);
	boolean isBookDownloaded(String bookKey);
	Book getBook(String bookKey);
	void saveBook(Book book);
	void addBook(Book book);
	boolean removeBook(Book book);
	ArrayList scanBooks(String filePath);
	/**
	 * Loads one chapter of the given book, reporting progress to the listener while it runs.
	 */
	PageState loadChapter(OneChapter chapter, Book book, long size, boolean inner,
			ProgressListener listener);
	void deleteBook(Book book, Boolean flag);
	ArrayList getChapters(Book book);
	void updateBook(Book book, boolean b);
	LinkedList getChapterQueue(Book book);

}

/*
 * Contract for the shelf's book and chapter storage: it looks up books by key or file path, saves,
 * adds and removes them, removes them from the shelf with an optional file deletion, and reads,
 * lists, deletes or updates a book's chapters. updateChapters also takes a size, an inner flag and
 * a ProgressListener, and returns a PageState.
 */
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

	BookRecord getBookRecord(String bookKey);
	int deleteChapterList(String bookKey);
	boolean deleteCloudBooks(String bookKeys);
	boolean deleteBook(String bookKeys);
	Book findBook(String bookKey);
	Book findBookByPath(String filePath);
	void saveBook(Book book);
	void addBook(Book book);
	boolean removeBook(Book book);
	ArrayList getChapterList(String bookKey);
	PageState updateChapters(OneChapter chapter, Book book, long size, boolean inner,
			ProgressListener listener);
	void removeBookFromShelf(Book book, Boolean deleteFiles);
	ArrayList getChapters(Book book);
	void addBook(Book book, boolean download);
	LinkedList listChapters(Book book);

}

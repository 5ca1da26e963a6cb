package com.jaltelio.QDReader.data;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.BookInfo;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.SettingItem;

import java.util.ArrayList;

/** The comic reader's view of a shelf book (its reading place) and of the reader settings. */
public class BookManager {
	/** The shelf book with this id, or null. */
	public static BookInfo getBook(int bookId) {
		ShelfBookItem item = BookStore.getBookByBookId(bookId);
		if (item == null) {
			return null;
		}
		BookInfo info = new BookInfo();
		info.bookId = item.bookId;
		info.qdBookId = item.qdBookId;
		info.bookName = item.bookName;
		info.author = item.author;
		info.lastChapterId = item.chapterId;
		info.lastChapterIndex = item.chapterIndex;
		info.lastPage = item.progress;
		info.lastReadTime = item.lastReadTime;
		info.status = item.status;
		return info;
	}

	/** Keeps the book's reading place (chapter and page) and reading time. */
	public static void saveBook(BookInfo info) {
		ShelfBookItem item = BookStore.getBookByBookId(info.bookId);
		if (item == null) {
			return;
		}
		item.chapterId = info.lastChapterId;
		item.chapterIndex = info.lastChapterIndex;
		item.progress = info.lastPage;
		item.lastReadTime = System.currentTimeMillis();
		BookStore.saveRecord(item);
	}

	public static ArrayList<SettingItem> getSettingList() {
		return BookStore.getSettingItems();
	}
}

package com.jaltelio.QDReader.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.jaltelio.QDReader.core.BookTypes;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.HtmlReadActivity;
import com.jaltelio.QDReader.ui.storage.LocalFileHelper;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/** Shelf look-ups of single books and opening a book in the reader. */
public class BookShelfQuery {
	/** The shelf record of a local book file, put on the shelf in the given category when new. */
	public static BookItem getLocalBook(String path, int categoryId) {
		ShelfBookItem item = BookStore.getBookByPath(path);
		if (item != null) {
			return item;
		}
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		return LocalFileHelper.addLocalBook(f, categoryId);
	}

	/** Opens the book in its reader (a comic in the comic reader, a CHM book in the page reader), at the chapter when one is given. */
	public static void openBook(Activity activity, BookItem book, int chapterId) {
		if (book == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, BookTypes.isComic(book.bookId) ? ComicReadActivity.class
				: "chm".equals(book.bookType) ? HtmlReadActivity.class : TextReadActivity.class);
		intent.putExtra("BookId", book.bookId);
		if (book instanceof ShelfBookItem && ((ShelfBookItem) book).qdBookId > 0) {
			intent.putExtra("QDBookId", ((ShelfBookItem) book).qdBookId);
		}
		if (chapterId > 0) {
			intent.putExtra("ChapterId", chapterId);
		}
		activity.startActivity(intent);
	}

	/** A book already held comes back to the shelf: its removed mark is cleared and it counts as added now. */
	public static void update(BookItem book, Activity activity) {
		book.isDeleted = 0;
		book.addTime = System.currentTimeMillis();
		BookStore.saveRecord(book);
	}

	/** The shelf record of a book being bought; it is recorded when the shelf doesn't hold it yet. */
	public static ShelfBookItem query(ShelfBookItem book, Activity activity) {
		ShelfBookItem record = BookStore.getRecordByBookId(book.bookId, book.userId);
		if (record == null) {
			BookStore.saveRecord(book);
			record = book;
		}
		return record;
	}

	/** The books of a user who has just signed in. */
	public static ArrayList<BookItem> loadUser(long userId) {
		return BookStore.query("Type = 'qd'", userId);
	}

	/**
	 * Records a book of the server from its details ({"BookName", "AuthorName", "CategoryName", "IsVip",
	 * "WordsCount"}) so the reader can open it; onShelf puts it on the shelf, else it is kept as a
	 * reading record only.
	 */
	public static ShelfBookItem loadBook(int bookId, JSONObject data, BaseApplication app, boolean onShelf) {
		return record(bookId, data, app, onShelf, "qd");
	}

	public static ShelfBookItem loadComic(int bookId, JSONObject data, BaseApplication app, boolean onShelf) {
		return record(bookId, data, app, onShelf, "comic");
	}

	private static ShelfBookItem record(int bookId, JSONObject data, BaseApplication app, boolean onShelf, String type) {
		ShelfBookItem item = new ShelfBookItem();
		item.bookId = bookId;
		item.qdBookId = bookId;
		item.bookType = type;
		item.source = "qd";
		item.bookName = data == null ? "" : data.optString("BookName");
		item.author = data == null ? "" : data.optString("AuthorName");
		item.category = data == null ? "" : data.optString("CategoryName");
		item.count = data == null ? 0 : data.optInt("WordsCount");
		item.bookFlag = data == null ? 0 : data.optInt("IsVip");
		item.userId = app.getQDUserId();
		item.categoryId = onShelf ? 0 : -100;
		item.status = 1;
		item.sortIndex = -1;
		item.summary = "";
		item.addTime = System.currentTimeMillis();
		item.bookKey = app.getFileCache().getBookPrefix() + bookId;
		BookStore.saveRecord(item);
		return item;
	}
}

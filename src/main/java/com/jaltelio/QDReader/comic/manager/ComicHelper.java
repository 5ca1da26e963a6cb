package com.jaltelio.QDReader.comic.manager;

import android.content.Context;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseApplication;

/**
 * The local record of the comics read: opening a comic makes sure the reader has a reading record
 * of it; a comic that is not on the shelf gets one kept off the shelf (category and status code
 * -100), which leaving the reader offers to put on the shelf.
 */
public class ComicHelper {
	private static ComicHelper instance;

	public static synchronized ComicHelper getInstance() {
		if (instance == null) {
			instance = new ComicHelper();
		}
		return instance;
	}

	public final ShelfBookItem load(Context context, int qdBookId) {
		long userId = BaseApplication.getInstance().getQDUserId();
		ShelfBookItem record = BookStore.getRecordByBookId(qdBookId, userId);
		if (record == null) {
			record = new ShelfBookItem();
			record.bookId = qdBookId;
			record.qdBookId = qdBookId;
			record.userId = userId;
			record.qdUserId = userId;
			record.bookType = "comic";
			record.bookName = ComicChapterLoader.getInstance(qdBookId).bookName;
			record.categoryId = -100;
			record.statusCode = -100;
			record.addTime = System.currentTimeMillis();
			BookStore.saveRecord(record);
		}
		if (context instanceof ComicReadActivity && ((ComicReadActivity) context).bookItem == null) {
			((ComicReadActivity) context).bookItem = record;
		}
		return record;
	}
}

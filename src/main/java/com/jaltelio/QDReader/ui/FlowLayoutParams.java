package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.BookItem;

/** After a book is put on the shelf: its name and word count are kept with its shelf record. */
class FlowLayoutParams implements Runnable {
	private final BaseActivity activity;
	private final int bookId;
	private final String bookName;
	private final int wordCount;

	FlowLayoutParams(BaseActivity activity, int bookId, String bookName, int wordCount) {
		this.activity = activity;
		this.bookId = bookId;
		this.bookName = bookName;
		this.wordCount = wordCount;
	}

	@Override
	public void run() {
		BookItem item = BookStore.getRecordByBookId(bookId, activity.app.getQDUserId());
		if (item != null) {
			if (bookName != null && bookName.length() > 0) {
				item.bookName = bookName;
			}
			item.count = wordCount;
			BookStore.saveRecord(item);
		}
	}
}

package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.content.LocalTextContent;
import com.jaltelio.QDReader.model.ShelfBookItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Splits a .txt book of the device into chapters off the UI thread, as the reader does, and hands
 * the chapter names to the screen's handler (1 with the names, -1 when the file cannot be read).
 */
class LoadDirectoryRunnable implements Runnable {
	private final DirectoryActivity activity;

	LoadDirectoryRunnable(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ShelfBookItem book = DirectoryActivity.accessBookItem(activity);
		Message msg = Message.obtain();
		try {
			LocalTextContent content = new LocalTextContent(new File(book.filePath), book.bookId, book.bookName);
			content.open();
			ArrayList<String> names = new ArrayList<String>();
			for (String name : content.getDirectoryNames()) {
				names.add(name);
			}
			msg.what = 1;
			msg.obj = names;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = -1;
		}
		DirectoryActivity.accessHandler(activity).sendMessage(msg);
	}
}

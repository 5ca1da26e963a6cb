package com.jaltelio.QDReader.core;

import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;

/** Where a book's downloaded files are kept: its own folder under the book folder. */
public class BookPath {
	public static String getBookDir(int bookId) {
		String dir = BaseApplication.getInstance().getFileCache().getBookPrefix() + bookId + "/";
		new File(dir).mkdirs();
		return dir;
	}
}

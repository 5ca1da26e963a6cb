package com.jaltelio.QDReader.common;

import android.content.Context;

import java.io.File;

/**
 * The program's folders under its files directory: QDReader/ (root, downloaded update),
 * config/ (Conf.json), cache/, cover/, temp/, log/ and book/ (one file per book key). Each path ends with "/".
 */
public class FileCache {
	private final String root;

	public FileCache(Context context) {
		root = new File(context.getFilesDir(), "QDReader").getAbsolutePath() + "/";
	}

	private String dir(String name) {
		String path = root + name;
		new File(path).mkdirs();
		return path;
	}

	public String getRootPath() {
		return dir("");
	}

	public String getDirectory() {
		return dir("");
	}

	/** The folder the server configuration (Conf.json) is kept in. */
	public String getPath() {
		return getConfigDir();
	}

	public String getConfigDir() {
		return dir("config/");
	}

	public String getCachePath() {
		return dir("cache/");
	}

	public String getCoverDir() {
		return dir("cover/");
	}

	public String getLogDirectory() {
		return dir("log/");
	}

	public String getTempDir() {
		return dir("temp/");
	}

	/** Folder and prefix of a book's file: the book key is this plus the book id. */
	public String getBookPrefix() {
		return dir("book/");
	}
}

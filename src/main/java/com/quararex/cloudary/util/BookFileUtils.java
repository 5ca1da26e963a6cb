package com.quararex.cloudary.util;

import java.io.File;

public final class BookFileUtils {
	private static final Object lock = new Object();

	/**
	 * 书籍资源目录路径
	 */
	public static String getBookDir(String book_id) {
		// The path ends with a separator, so file names can be appended directly.
		return PathUtil.getAppDir("book") + book_id + File.separator;
	}

	public static boolean isBookExists(String book_id) {
		File file = new File(PathUtil.getAppDir("book")
				+ book_id + File.separator);
		return file.exists();
	}

	/**
	 * Deletes recursively under one static lock; the lock is reentrant, so the nested calls do not
	 * block. Returns false when dir does not exist or a plain file anywhere under it fails to delete, and then
	 * dir itself is kept.
	 */
	public static boolean deleteDirectory(String dir) {
		synchronized (lock) {
			boolean ret = true;
			File del = new File(dir);
			if (del.exists()) {
				File[] files = del.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isDirectory()) {
							if (!deleteDirectory(file.getPath())) {
								ret = false;
							}
						} else {
							if (!file.delete()) {
								ret = false;
							}
						}
					}
				}
			} else {
				ret = false;
			}
			if (ret) {
				del.delete();
			}
			return ret;
		}
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
}

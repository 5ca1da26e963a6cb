package com.jaltelio.QDReader.comic.util;

import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloaded comic chapters on disk: one file per chapter, comic/BOOKID/CHAPTERID.json under the
 * program's folder. The first line names the user the chapter was given to (0 for a free
 * chapter), the rest is the chapter's JSON as the server sent it; a paid chapter reads back only
 * for that user.
 */
public class ComicStorage {
	public static String getChapterPath(int bookId, int chapterId) {
		File dir = new File(BaseApplication.getInstance().getFileCache().getRootPath() + "comic/" + bookId);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/" + chapterId + ".json";
	}

	/** Writes a chapter's JSON for the user it was given to, and returns the file's path. */
	public static String saveChapter(int bookId, int chapterId, long userId, String json) throws IOException {
		String path = getChapterPath(bookId, chapterId);
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write((userId + "\n" + json).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return path;
	}

	/**
	 * The JSON of a stored chapter, or null when the file was given to another user than userId
	 * (0 asks for a free chapter).
	 */
	public static byte[] readChapter(InputStream in, int bookId, int chapterId, long userId) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		String text = bos.toString("UTF-8");
		int newline = text.indexOf('\n');
		if (newline < 0) {
			return null;
		}
		long owner;
		try {
			owner = Long.parseLong(text.substring(0, newline).trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (owner != 0 && owner != userId) {
			return null;
		}
		return text.substring(newline + 1).getBytes("UTF-8");
	}

	public static boolean isDownloaded(int bookId, int chapterId) {
		return new File(getChapterPath(bookId, chapterId)).exists();
	}
}

package com.jaltelio.QDReader.content;

import com.jaltelio.QDReader.model.ChapterItem;

import java.util.ArrayList;

/**
 * The text of a book as the reader reads it: an ordered list of chapters, each of which loads as
 * plain text. Subclasses say where the text comes from.
 */
public abstract class ReadableContent extends ReaderTheme {
	/** Answer of loadChapter for a VIP chapter the user has not bought. */
	public static class NotPurchasedException extends Exception {
		public final ChapterItem chapter;

		public NotPurchasedException(ChapterItem chapter, String message) {
			super(message);
			this.chapter = chapter;
		}
	}

	protected ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
	public int bookId;
	public String bookName;

	public int getChapterCount() {
		return chapters.size();
	}

	public ChapterItem getChapter(int index) {
		if (index < 0 || index >= chapters.size()) {
			return null;
		}
		return chapters.get(index);
	}

	public ArrayList<ChapterItem> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<ChapterItem> list) {
		chapters = list == null ? new ArrayList<ChapterItem>() : list;
	}

	public String[] getDirectoryNames() {
		String[] names = new String[chapters.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = chapters.get(i).chapterName;
		}
		return names;
	}

	/** The plain text of the chapter at index (its title not included). */
	public abstract String loadChapter(int index) throws Exception;
}

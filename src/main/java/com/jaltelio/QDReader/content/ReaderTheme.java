package com.jaltelio.QDReader.content;

import com.jaltelio.QDReader.model.ChapterItem;

import java.util.ArrayList;

/**
 * What the reader's menu reads of the open book: the place in it (chapter index and character
 * offset), the chapter's name and how far the book is read (0 to 1). The page view keeps them up to
 * date as the reader turns pages; each content the reader opens extends it, an ordered list of
 * chapters each of which loads as plain text.
 */
public abstract class ReaderTheme {
	private int chapterIndex;
	private int position;
	private String chapterName;
	private float progress;

	public int[] getReadPosition() {
		return new int[] { chapterIndex, position };
	}

	public String getChapterName() {
		return chapterName;
	}

	public float getProgress() {
		return progress;
	}

	public void setReadPosition(int chapterIndex, int position, String chapterName, float progress) {
		this.chapterIndex = chapterIndex;
		this.position = position;
		this.chapterName = chapterName;
		this.progress = progress;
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

	/** Reads a book of the device's files (their chapters are known after it); a server's book has its chapters already. */
	public void open() throws Exception {
	}

	/** The plain text of the chapter at index (its title not included). */
	public abstract String loadChapter(int index) throws Exception;
}

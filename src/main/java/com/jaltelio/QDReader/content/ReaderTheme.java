package com.jaltelio.QDReader.content;

/**
 * What the reader's menu reads of the open book: the place in it (chapter index and character
 * offset), the chapter's name and how far the book is read (0 to 1). The page view keeps them up to
 * date as the reader turns pages; each content the reader opens extends it.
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
}

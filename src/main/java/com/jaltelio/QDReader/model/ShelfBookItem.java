package com.jaltelio.QDReader.model;

/** A book of the shelf as the reader and the directory see it: the shelf record plus reading state. */
public class ShelfBookItem extends BookItem {
	public boolean autoBuy;
	public String bookAuthor;
	public String bookCategory;
	public int bookFlag;
	public int chapterIndex;
	public String coverPath;
	public String format;
	public int loadState;
	public int noticeFlag;
	public int qdBookId;
	public long qdUserId;
	public int readChapter;
	public int shelfStatus;
	public String source;
	public int sourceId;
	public int totalChapters;
	public int updateCount;
	public int updateStatus;
	public long updateTime;
	public int volumeId;

	/** Type "comic" marks a comic book; everything else is text. */
	public boolean isComic() {
		return "comic".equalsIgnoreCase(bookType);
	}

	public boolean isFree() {
		return bookFlag == 0;
	}
}

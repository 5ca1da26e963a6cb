package com.jaltelio.QDReader.model;

/** A book as a list or the comic reader shows it. */
public class BookInfo {
	public String author;
	public String authorName;
	public int bookId;
	public String bookName;
	public String cover;
	public String description;
	public int enableBuy;
	public int enableLease;
	public int errorCode;
	public int freeFlag;
	public int lastChapterId;
	public int lastChapterIndex;
	public long lastChapterUpdateTime;
	public int lastPage;
	public long lastReadTime;
	public int qdBookId;
	public String source;
	public int status;
	public boolean valid;
}

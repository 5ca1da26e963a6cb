package com.jaltelio.QDReader.model;

/** A bookmark of a book (table "bookmark"). */
public class Bookmark {
	public long addTime;
	public int bookId;
	public int chapterIndex;
	public int percent;
	public int position;
	public String title;
}

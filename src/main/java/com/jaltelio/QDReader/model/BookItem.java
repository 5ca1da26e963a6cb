package com.jaltelio.QDReader.model;

/** A book record: a row of the shelf table, or an entry of a store list. */
public class BookItem implements java.io.Serializable {
	public long addTime;
	public String author;
	public String authorName;
	public int bookId;
	public String bookKey;
	public String bookName;
	public long bssReadTotal;
	public long bssRecomTotal;
	public String category;
	public int categoryId;
	public String categoryName;
	public int chapterId;
	public String chapterName;
	public int count;
	public String description;
	public String extra;
	public String filePath;
	public int freeFlag;
	public int groupId;
	public String groupName;
	public int id;
	public int isDeleted;
	public int isShowCover;
	public int itemType;
	public long lastReadTime;
	public String name;
	public int orderIdEx;
	public int progress;
	public int readingBookId;
	public int sortIndex;
	public int status;
	public int statusCode;
	public String statusText;
	public String summary;
	public long userId;
	public int wholeSale;
	/** Optional book type as the server names it ("qd" for its own books, "comic", or a local file's). */
	public String bookType = "qd";

	/** Whether the book has been read at least once. */
	public boolean hasRecord() {
		return lastReadTime > 0;
	}
}

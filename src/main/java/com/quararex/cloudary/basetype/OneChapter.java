/*
 * Holds one chapter of a book as it is passed between screens. It converts to and from Chapter
 * field by field and carries a subset of its fields across a Parcel. It reports purchase state
 * through isFree and isAvailable, and selection through setSelected and isSelected.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.cloudary.tingshu.player.PlayerCommands;

import java.io.Serializable;
import java.util.ArrayList;

public class OneChapter extends BaseResponse implements Parcelable, Serializable, Cloneable {
	public int chapterId;
	public int bookId;
	public boolean visible;
	public String title;
	public String subtitle;
	public String bookUrl;
	public boolean downloaded;
    public String chapterUrl;
	public String chapterPath;
	public String content;
	public long timestamp;
	public int size;
	public long duration;
	public int pageCount;
	public int sortOrder;
	/**
	 * Selection kept as an int: 1 means selected and -1 not selected; the constructor and
	 * fromChapter start at -1, and any value other than 1 reads as not selected.
	 */
	public int selected;

	public boolean hidden = false;

	public boolean offline;

	public boolean purchased;
	public boolean paid;

	public ArrayList tags;
	public ArrayList subChapters;

	/** Key that decrypts the chapter file; hasCryptKey once one was fetched. */
	public String cryptKey;
	public boolean hasCryptKey;
	/** Offset of the chapter in the book file. */
	public long fileOffset;
	/** Index of the volume group the chapter list shows it under. */
	public int volumeIndex;
	/** Set once an authorized play address was filled in. */
	public boolean authed;
	public boolean isCurrent;

	public OneChapter() {
		super();
		this.visible = true;
		this.title = null;
		// content starts as an empty string rather than null.
		this.content = "";
		this.size = 0;
		this.selected = -1;// false
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them; fields not written, such as
	 * the urls, path, timestamp, tags, keys and visible, come back at their Java defaults.
	 */
	protected OneChapter(Parcel in) {
		chapterId = in.readInt();
		bookId = in.readInt();
		title = in.readString();
		subtitle = in.readString();
		// Booleans travel as 1 for true and -1 for false, and only 1 reads back as true.
		purchased = (1 == in.readInt()) ? true : false;
		paid = (1 == in.readInt()) ? true : false;
		content = in.readString();
		size = in.readInt();
		duration = in.readLong(); 
		selected = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.chapterId);
		dest.writeInt(this.bookId);
		dest.writeString(this.title);
		dest.writeString(this.subtitle);
		dest.writeInt(this.purchased ? 1 :-1);
		dest.writeInt(this.paid ? 1 : -1);
		dest.writeString(this.content);
		dest.writeInt(this.size);
		dest.writeLong(this.duration);
		dest.writeInt(this.selected);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new OneChapterCreator();

	/**
	 * Returns the purchased field, which fromChapter fills from Chapter.isFree == 1.
	 */
	public boolean isFree() {
		return purchased;
	}

	/**
	 * The chapter is available when either flag is set: paid, filled from Chapter.isOrdered, or
	 * purchased, filled from Chapter.isFree.
	 */
	public boolean isAvailable() {
		return (paid || purchased);
	}
	
	/*
	 * convert Chapter type to OneChapter type
	 */
	public static OneChapter fromChapter(Chapter chapter) {
		// Fields map across under different names; for example, Chapter.wordCount goes to bookId,
		// authKey to title, duration to size and wordCountLong to duration. toChapter applies the
		// reverse mapping, so a round trip keeps these fields.
		OneChapter oc = new OneChapter();
		oc.chapterId = chapter.chapterId;
		oc.bookId = chapter.wordCount;
		// A converted chapter starts with visible false and downloaded false.
		oc.visible = false;
		oc.title = chapter.authKey;
		oc.subtitle = chapter.chapterName;
		oc.downloaded = false;
		oc.purchased = (chapter.isFree == 1);
		oc.paid = (chapter.isOrdered == 1);
		oc.bookUrl = chapter.volumeName;
		oc.chapterPath = chapter.createTime;
		oc.chapterUrl = chapter.filePath;
		oc.content = chapter.url;
		oc.size = chapter.duration;
		oc.duration = chapter.wordCountLong;
		oc.selected = -1; // false
		return oc;
	}

	public final Chapter toChapter() {
		Chapter c = new Chapter();
		c.chapterId = this.chapterId;
		c.wordCount = this.bookId;
		c.authKey = this.title;
		c.chapterName = this.subtitle;
		c.isFree = this.purchased ? 1: 0;
		c.isOrdered = this.paid ? 1: 0;
		c.volumeName = this.bookUrl;
		c.createTime = this.chapterPath;
		c.filePath = this.chapterUrl;
		c.url = this.content;
		c.duration = this.size;
		c.wordCountLong = this.duration;

		return c;
	}

	public final void setSelected(boolean selected) {
		this.selected = (true == selected) ? 1 : -1;
	}
	
	public final boolean isSelected() {
		return (1 == this.selected);
	}	
	
	/**
	 * super.clone makes a shallow copy, so the tags and subChapters lists are shared with the
	 * original; the result is null only if cloning throws.
	 */
	public Object clone() {		
		OneChapter o = null;  
        try {  
            o = (OneChapter)super.clone();  
        } catch(CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        
        return o;  
	}

	public final String getFormattedSize() {
		// size is passed to PlayerCommands.formatDuration as a duration; after fromChapter, size
		// holds Chapter.duration.
		return PlayerCommands.formatDuration(size);
	}
}

/*
 * Wraps the current reading state, an optional book plus font size, progress and content text, for
 * passing through a parcel. The book is written inline in BookParcelable's own layout after a
 * presence flag, so the field orders of both classes must stay in step.
 */
package com.quararex.cloudary.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class ReadingStatusParcelable implements Parcelable, Serializable {

    private BookParcelable book;

    private int fontSize;

    private float readingProgress;

    private String contentText;

    public static final Parcelable.Creator CREATOR = new ReadingStatusCreator();

    /**
     * The marker byte is ignored and only distinguishes this entry point for the creator.
     */
    ReadingStatusParcelable(Parcel in, byte marker) {
        this(in);
    }

    @Override
    public String toString() {
        final String TAB = ",";
        String retValue = "";
        retValue = super.toString() + "mBook=" + book + TAB + "mFontSize="
                + fontSize + TAB + "mReadingProgress" + readingProgress + TAB
                + "mContentText=" + contentText;
        return retValue;
    }

    /**
     * The defaults are no book, font size 16, progress 0 and empty text.
     */
    public ReadingStatusParcelable() {
        super();
        book = null;
        fontSize = 16;
        readingProgress = 0;
        contentText = "";
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The flag is 1 when there is no book and 0 when the book's fields follow.
        if (book == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            book.writeToParcel(dest, flags);
        }
        dest.writeInt(fontSize);
        dest.writeFloat(readingProgress);
        dest.writeString(contentText);
    }

    ReadingStatusParcelable(Parcel in) {
        boolean returnNull = (1 == in.readInt());
        if (returnNull) {
            book = null;
        } else {
            // Reads the book directly from the same parcel, consuming exactly the fields
            // BookParcelable wrote.
            book = (BookParcelable) BookParcelable.CREATOR.createFromParcel(in);
        }
        fontSize = in.readInt();
        readingProgress = in.readFloat();
        contentText = in.readString();
    }

    public final BookParcelable getBook() {
        return book;
    }

    public final void setBook(BookParcelable book) {
        this.book = book;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final void setReadingProgress(float readingProgress) {
        this.readingProgress = readingProgress;
    }

    public final void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A book whose name is null or empty counts as no book.
     */
    public final boolean hasBook() {
        return (book != null && !(TextUtils.isEmpty(book.getBookName())));
    }
}

/*
 * Carries one book's display data between processes as a Parcelable and can also be serialized:
 * name, author, rpid, chapter, mark point, type, new-chapter flag, cover URL and optional image
 * bytes. An object is built either from a Book response or from a parcel, and writeToParcel and
 * the parcel constructor must keep the same field order. Several methods read bookRpid as two
 * parts split on an underscore. bookType selects among the default 1000, 1001 and local 1002.
 */
package com.quararex.cloudary.aidl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quararex.cloudary.R;
import com.quararex.cloudary.appwidget.DefaultWidgetDataSource;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.util.BitmapUtils;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.Serializable;

import unnamed.BitmapLoader;
import unnamed.CoverUrls;

public class BookParcelable implements Parcelable, Serializable {

    private static final String logTag = BookParcelable.class.getSimpleName();
    /**
     * ReadingStatusParcelable also uses this creator to read a nested book, so the parcel layout
     * here is shared with that class.
     */
    public static final Parcelable.Creator CREATOR = new BookParcelableCreator();
    private String bookName;
    private String bookExtra;
    private String bookRpid;
    private String chapterId;
    private String author;
    private String description;
    private String chapterName;
    private int markPoint;
    private int bookType;
    private int chapterCount;
    private int newChapterFlag;
    private String coverImageUrl;
    private byte[] imageBytes;

    /**
     * The marker byte is ignored; it only tells this constructor apart from the private one, so
     * BookParcelableCreator can call it from within the package.
     */
    BookParcelable(Parcel in, byte marker) {
        this(in);
    }

    @Override
    public String toString() {
        final String TAB = ",";
        String retValue = "";
        retValue = super.toString() + TAB + "mBookName=" + this.bookName
                + TAB + "mBookRpidBookId=" + this.bookRpid + TAB + "mChapterId="
                + this.chapterId + TAB + "mBookAuthor=" + this.author + TAB
                + "mChapterName=" + this.chapterName + TAB + "mMarkPoint="
                + this.markPoint + TAB + "mBookType=" + this.bookType + TAB
                + "mChapterCount=" + this.chapterCount + TAB
                + "mHasNewChapterUpdate=" + this.newChapterFlag + TAB
                + "mCoverImageUrl=" + this.coverImageUrl + TAB
                + "mImageByteArray=" + this.imageBytes;

        return retValue;
    }

    /**
     * The defaults give a type 1000 book with newChapterFlag 1, which hasNewChapterUpdate reads as
     * no update, and no image bytes.
     */
    public BookParcelable() {
        super();
        bookName = "";
        bookExtra = "";
        bookRpid = "";
        chapterId = "";
        author = "";
        description = "";
        chapterName = "";
        markPoint = 0;
        bookType = 1000;
        chapterCount = 0;
        newChapterFlag = 1;
        coverImageUrl = "";
        imageBytes = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookName);
        dest.writeString(bookExtra);
        dest.writeString(bookRpid);
        dest.writeString(chapterId);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(chapterName);
        dest.writeInt(markPoint);
        dest.writeInt(bookType);
        dest.writeInt(chapterCount);
        dest.writeInt(newChapterFlag);
        dest.writeString(coverImageUrl);
        // The image bytes are preceded by their length, with 0 standing for no image; the parcel
        // constructor reads this length first.
        if (imageBytes == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(imageBytes.length);
            dest.writeByteArray(imageBytes);
        }
    }

    private BookParcelable(Parcel in) {
        bookName = in.readString();
        bookExtra = in.readString();
        bookRpid = in.readString();
        chapterId = in.readString();
        author = in.readString();
        description = in.readString();
        chapterName = in.readString();
        markPoint = in.readInt();
        bookType = in.readInt();
        chapterCount = in.readInt();
        newChapterFlag = in.readInt();
        coverImageUrl = in.readString();
        // A length of 0 restores null; any other length allocates an array of exactly that size
        // for readByteArray to fill.
        int byteCount = in.readInt();
        if (byteCount == 0) {
            imageBytes = null;
        } else {
            imageBytes = new byte[byteCount];
            in.readByteArray(imageBytes);
        }
    }

    /**
     * Only a Book source is copied. Any other or null source leaves every field at its Java
     * default, such as null strings and type 0, because the no-argument constructor is not called.
     * A null or "null" tag or hashKey is replaced with "" on the source object itself before it is
     * copied.
     */
    public BookParcelable(BaseResponse sourceObj, int type) {
        super();
        if (sourceObj != null && sourceObj instanceof Book) {
            Book source = (Book) sourceObj;
            bookName = source.bookName;
            author = source.authorName;
            bookRpid = source.bookKey;
            // When both ids are positive they replace the bookKey: rpId 12 and bookId 345 give
            // "12_345".
            if (source.rpId > 0 && source.bookId > 0)
                bookRpid = source.rpId + "_" + source.bookId;
            chapterId = "" + source.sizeHint;
            if (source.tag == null || source.tag.equalsIgnoreCase("null")) {
                source.tag = "";
            }
            chapterName = source.tag;
            bookType = type;
            chapterCount = source.purchasedCount;
            if (source.hashKey == null
                    || source.hashKey.equalsIgnoreCase("null")) {
                source.hashKey = "";
            }
            this.coverImageUrl = source.hashKey;
            markPoint = source.sizeHintE;
            // For a book whose bookKey kind is 1, the mark point and chapter id are reset to 0 and
            // "0".
            if (DensityUtil.getBookKind(source.bookKey) == 1) {
                markPoint = 0;
                chapterId = "0";
            }
            Logger.getInstance();
            Logger.debug(logTag, "BookParcelable(),mCoverImageUrl="
                    + coverImageUrl);
        }
    }

    public final String getBookName() {
        return bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Parses the text after the first underscore, so "12_345" gives 345. A missing part, a
     * non-number or a null bookRpid throws inside the try and yields 0.
     */
    public final int getBookIndex() {
        int value;
        try {
            value = Integer.parseInt(bookRpid.split("_")[1]);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    public final String getBookRpid() {
        return bookRpid;
    }

    public final void setBookRpid(String bookRpid) {
        this.bookRpid = bookRpid;
    }

    public final String getChapterId() {
        return chapterId;
    }

    /**
     * Parses the text before the first underscore, so "12_345" gives 12; failures yield 0, as in
     * getBookIndex.
     */
    public final int getBookGroupId() {
        int value;
        try {
            value = Integer.parseInt(bookRpid.split("_")[0]);
        } catch (Exception e) {
            value = 0;
        }
        return value;
    }

    public final String getAuthor() {
        return author;
    }

    /**
     * Type 1000 shows chapterName; type 1001 and every other type show author.
     */
    public final String getDisplayName() {
        if (bookType == 1001) {
            return author;
        } else if (bookType == 1000) {
            return chapterName;
        }
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final int getMarkPoint() {
        return markPoint;
    }

    public final int getBookType() {
        return bookType;
    }

    public final void setLocalType() {
        this.bookType = 1002;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void clearNewChapterUpdate() {
        this.newChapterFlag = 1;
    }

    /**
     * True only for a type 1000 book whose flag is 0; clearNewChapterUpdate sets the flag back to
     * 1.
     */
    public final boolean hasNewChapterUpdate() {
        return (bookType == 1000 && (newChapterFlag == 0));
    }

    public final boolean isNotDefaultType() {
        return (bookType != 1000);
    }

    public final void setCoverImageUrl(String mCoverImageUrl) {
        this.coverImageUrl = mCoverImageUrl;
    }

    /**
     * An empty URL is built from the two bookRpid parts and stored, so later calls return the
     * stored value. Without a second part the URL stays empty.
     */
    public final String getCoverImageUrl() {
        if (TextUtils.isEmpty(coverImageUrl)) {
            String[] parts = bookRpid.split("_");
            if (parts.length > 1) {
                coverImageUrl = CoverUrls.buildCoverUrl(parts[0], parts[1]);
            }
        }
        return coverImageUrl;
    }

    /**
     * Looks up the cache by the stored coverImageUrl rather than getCoverImageUrl, so no URL is
     * derived here. On a cache miss, a local type 1002 book loads an asset bitmap named by that
     * URL, and a book whose bookRpid kind is 1 gets the default cover drawable. Any other book
     * returns null. The elapsed time is logged.
     */
    public final Bitmap getBitmap2(Context context) {
        long start0 = System.currentTimeMillis();
        Bitmap bitmap = BitmapLoader.getCachedBitmap(coverImageUrl);
        Logger.getInstance();
        Logger.debug(logTag, this.toString() + "\nbitmap=" + bitmap);
        if (bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            Logger.getInstance();
            Logger.debug(logTag, "width=" + width + ",height=" + height);
        }
        if (bitmap == null) {
            if (1002 == bookType) {
                bitmap = DefaultWidgetDataSource.loadAssetBitmap(context,
                        coverImageUrl);
            } else {
                boolean isEPUB = DensityUtil.getBookKind(bookRpid) == 1;
                if (isEPUB) {
                    Drawable bg = context.getResources().getDrawable(
                            R.drawable.bg_book_default);
                    if (bg != null) {
                        bitmap = BitmapUtils.drawableToBitmap(bg);
                    }
                }
            }
        }
        long end0 = System.currentTimeMillis();
        Logger.getInstance();
        Logger.debug(logTag, "getBitmap(),useTime=" + (end0 - start0));
        return bitmap;
    }

    /**
     * Two books are equal when their bookRpid values match ignoring case, so "12_ABC" equals
     * "12_abc"; a null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o != null) {
            BookParcelable obj = (BookParcelable) o;
            ret = obj.bookRpid.equalsIgnoreCase(this.bookRpid);
        }
        return ret;
    }

    public final boolean isLocalBook() {
        return (1002 == bookType);
    }

}

/*
 * Carries one subject entry across a parcel and can also be serialized: times, book list id,
 * descriptions, id, image URL, link, name, type and optional image bytes. It is filled from a
 * CategoryInfo response and turned back into one by toSubjectData. writeToParcel and the parcel
 * constructor must keep the same field order. Type 1003 marks a widget subject whose image can
 * come from assets.
 */
package com.quararex.cloudary.aidl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.cloudary.appwidget.DefaultWidgetDataSource;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.util.Logger;

import java.io.Serializable;

import unnamed.BitmapLoader;

public class SubjectParcelable implements Parcelable, Serializable {

    private static final String logTag = SubjectParcelable.class
            .getSimpleName();

    private String beginTime;

    private String bookListId;

    private String description;

    private String endTime;

    private String subjectId;

    private String imageUrl;

    private String link;

    private String name;

    private String shortDescription;

    private int type;

    /**
     * These bytes are written to and read from the parcel, but they are not copied from or into
     * CategoryInfo.
     */
    private byte[] imageBytes;

    public static final Parcelable.Creator CREATOR = new SubjectCreator();

    SubjectParcelable(Parcel in, byte marker) {
        this(in);
    }

    @Override
    public String toString() {
        final String TAB = ",";
        String retValue = "";
        retValue = super.toString() + TAB + "mBeginTime=" + beginTime + TAB
                + "mBookListId=" + bookListId + TAB + "mDesc=" + description
                + TAB + "mEndTime=" + endTime + TAB + "mId=" + subjectId
                + TAB + "mImageUrl=" + imageUrl + TAB + "mLink=" + link + TAB
                + "mName=" + name + TAB + "mShortDesc=" + shortDescription
                + TAB + "mType=" + type;

        return retValue;
    }

    /**
     * The defaults are empty strings, type -1 and no image bytes.
     */
    public SubjectParcelable() {
        beginTime = "";
        bookListId = "";
        description = "";
        endTime = "";
        subjectId = "";
        imageUrl = "";
        link = "";
        name = "";
        shortDescription = "";
        type = -1;
        imageBytes = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(beginTime);
        dest.writeString(bookListId);
        dest.writeString(description);
        dest.writeString(endTime);
        dest.writeString(subjectId);
        dest.writeString(imageUrl);
        dest.writeString(link);
        dest.writeString(name);
        dest.writeString(shortDescription);
        dest.writeInt(type);
        // A length prefix precedes the image bytes, with 0 for none; the parcel constructor reads
        // it before the bytes.
        if (imageBytes == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(imageBytes.length);
            dest.writeByteArray(imageBytes);
        }
    }

    SubjectParcelable(Parcel in) {
        beginTime = in.readString();
        bookListId = in.readString();
        description = in.readString();
        endTime = in.readString();
        subjectId = in.readString();
        imageUrl = in.readString();
        link = in.readString();
        name = in.readString();
        shortDescription = in.readString();
        type = in.readInt();
        // A length of 0 restores null; any other length sizes the array that readByteArray fills.
        int byteCount = in.readInt();
        if (byteCount == 0) {
            imageBytes = null;
        } else {
            imageBytes = new byte[byteCount];
            in.readByteArray(imageBytes);
        }

    }

    /**
     * Only a CategoryInfo source is copied. Any other or null source leaves the strings null and
     * the type 0, since the no-argument constructor is not called. The image URL comes from
     * smallImageUrl and the type from flag.
     */
    public SubjectParcelable(BaseResponse sourceObj) {
        super();
        if (sourceObj != null && sourceObj instanceof CategoryInfo) {
            CategoryInfo source = (CategoryInfo) sourceObj;
            beginTime = source.beginTime;
            bookListId = source.bookListId;
            description = source.description;
            endTime = source.endTime;
            subjectId = source.id;
            imageUrl = source.smallImageUrl;
            link = source.link;
            name = source.name;
            shortDescription = source.shortDesc;
            type = source.flag;
        }
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setBookListId(String bookListId) {
        this.bookListId = bookListId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Marks the subject as type 1003, which getBitmap3 and isWidgetType test.
     */
    public final void setWidgetType() {
        this.type = 1003;

    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Builds a new CategoryInfo from the fields. The stored URL goes into imageUrl, so a subject
     * built from a CategoryInfo moves its smallImageUrl there. Image bytes are not carried over.
     */
    public final CategoryInfo toSubjectData() {
        CategoryInfo info = new CategoryInfo();
        info.beginTime = beginTime;
        info.bookListId = bookListId;
        info.description = description;
        info.endTime = endTime;
        info.id = subjectId;
        info.imageUrl = imageUrl;
        info.link = link;
        info.name = name;
        info.shortDesc = shortDescription;
        info.flag = type;
        return info;
    }

    /**
     * Two subjects are equal when both subjectId and shortDescription match ignoring case, for
     * example ids "a1" and "A1" with the same short text; any other type of argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof SubjectParcelable) {
            SubjectParcelable obj = (SubjectParcelable) o;
            ret = sameIgnoreCase(obj.subjectId, this.subjectId)
                    && sameIgnoreCase(obj.shortDescription,
                            this.shortDescription);
        }
        return ret;
    }

    /**
     * Two nulls match, but a null and a non-null never do, since equalsIgnoreCase returns false
     * for a null argument.
     */
    private static boolean sameIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Checks the small-bitmap cache by imageUrl. On a miss, only a type 1003 subject falls back to
     * an asset image named by that URL; otherwise null is returned. The elapsed time is logged.
     */
    public final Bitmap getBitmap3(Context context) {
        long start0 = System.currentTimeMillis();
        Bitmap bitmap = BitmapLoader.getCachedSmallBitmap(imageUrl);
        if (bitmap == null) {
            if (1003 == type) {
                bitmap = DefaultWidgetDataSource.loadAssetBitmap(context,
                        imageUrl);
            }
        }
        long end0 = System.currentTimeMillis();
        Logger.getInstance();
        Logger.debug(logTag, "getBitmap(),useTime=" + (end0 - start0));
        return bitmap;
    }

    public final boolean isWidgetType() {
        return (1003 == type);
    }

}

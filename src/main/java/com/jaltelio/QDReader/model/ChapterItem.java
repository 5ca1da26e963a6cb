/*
 * Holds one chapter's metadata and converts it between a server JSON object with short keys, a
 * database Cursor row, an Android Parcel and ContentValues. ContentValues uses the same column
 * names the Cursor constructor reads. None of these conversions carries bookId, userId or
 * chapterData, so callers set those fields themselves.
 */
package com.jaltelio.QDReader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 章节的实体类
 */
public class ChapterItem implements Parcelable {
    public int bookId;
    public int chapterId;
    public int isVip;// 1为是，0为否
    public String chapterName;
    public long updateTime;
    public int wordsCount;
    public int price;
    /**
     * No constructor here fills this, and it is never written to a Parcel or ContentValues.
     */
    public ChapterData chapterData;
    public long userId;
    public int isDownloaded; //0:未下载, 1:已下载
    public String volumeCode;
    public int praiseCount;
    public long unitId;
    public long expiredTime;

    public ChapterItem(){

    }

    /**
     * A missing key falls back to the opt default: 0 for numbers and an empty string for the name
     * and volume code. isDownloaded and expiredTime stay 0.
     */
    public ChapterItem(JSONObject obj) {
        chapterId = obj.optInt("c");
        chapterName = obj.optString("n");
        isVip = obj.optInt("v");
        price = obj.optInt("p");
        updateTime = obj.optLong("t");
        wordsCount = obj.optInt("w");
        volumeCode = obj.optString("vc");
        unitId = obj.optLong("ui");
        praiseCount = obj.optInt("pn");
    }

    /**
     * Reads only the row the caller has already positioned the cursor on. Its column names match
     * those written by toContentValues.
     */
    public ChapterItem(Cursor cursor){
        chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
        chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
        isDownloaded = cursor.getInt(cursor.getColumnIndex("IsDownloaded"));
        isVip = cursor.getInt(cursor.getColumnIndex("IsVip"));
        price = cursor.getInt(cursor.getColumnIndex("Price"));
        updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
        wordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
        volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
        unitId = cursor.getLong(cursor.getColumnIndex("UnitId"));
        expiredTime = cursor.getLong(cursor.getColumnIndex("ExpiredTime"));
        praiseCount = cursor.getInt(cursor.getColumnIndex("PraiseCount"));

    }

    /**
     * Reads must follow exactly the order writeToParcel writes, because a Parcel is read back by
     * position. Reading price before isDownloaded, for example, would put the download flag into
     * price and shift every later value.
     */
    public ChapterItem(Parcel in) {
        chapterId = in.readInt();
        chapterName = in.readString();
        isVip = in.readInt();
        isDownloaded = in.readInt();
        price = in.readInt();
        updateTime = in.readLong();
        wordsCount = in.readInt();
        volumeCode = in.readString();
        unitId = in.readLong();
        expiredTime = in.readLong();
        praiseCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeInt(isVip);
        dest.writeInt(isDownloaded);
        dest.writeInt(price);
        dest.writeLong(updateTime);
        dest.writeInt(wordsCount);
        dest.writeString(volumeCode);
        dest.writeLong(unitId);
        dest.writeLong(expiredTime);
        dest.writeInt(praiseCount);
    }

    public final static Parcelable.Creator CREATOR = new ChapterItemCreator();

    /**
     * A row saved from these values reads back through the Cursor constructor to the same fields,
     * except bookId, userId and chapterData.
     */
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ChapterId", chapterId);
        cv.put("ChapterName", chapterName);
        cv.put("IsVip", isVip);
        cv.put("IsDownloaded", isDownloaded);
        cv.put("Price", price);
        cv.put("UpdateTime", updateTime);
        cv.put("WordsCount", wordsCount);
        cv.put("VolumeCode", volumeCode);
        cv.put("UnitId", unitId);
        cv.put("ExpiredTime", expiredTime);
        cv.put("PraiseCount", praiseCount);
        return cv;
    }
}

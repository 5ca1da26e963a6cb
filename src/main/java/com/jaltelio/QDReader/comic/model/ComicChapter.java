/*
 * Holds one comic chapter's metadata and its page list. A chapter can be filled from a JSON object
 * through fillFromJson, from a database row through the Cursor constructor, or from a Parcel. The
 * Cursor constructor also reads the page list from the file at jsonPath through
 * ComicStorage.readChapter and parses its ComicItemList array into ComicItem objects.
 * toContentValues writes the row back under the same column names the Cursor constructor reads,
 * but it does not store userId or comicItems. writeToParcel and the Parcel constructor must keep
 * one field order.
 */
package com.jaltelio.QDReader.comic.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.comic.util.ComicStorage;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicChapter implements Parcelable {
    public int bookId;
    public String bookName;
    public String bookType;
    public int chapterId;
    public String chapterName;
    public boolean isColor;
    public boolean isSplit;
    public int picCount;
    public int picQuality;
    /**
     * Path of the file that holds the chapter's page-list JSON; the Cursor constructor reads the
     * page list from this file.
     */
    public String jsonPath;
    //各页
    public ArrayList<ComicItem> comicItems;

    public int vip;//0免费。1vip
    public int buy;//0未购买 1购买
    public int downloaded;//0未下载 1下载了
    public int price;//章节价格
    public long updateTime;//更新时间
    public int wordsCount;//字数
    public String volumeCode;//卷code
    public long unitId;
    public long expiredTime;//过期时间
    public int praiseCount;//赞
    public float size;//章节尺寸
    /**
     * Set from the current app user in the Cursor constructor and carried through the Parcel, but
     * never written by toContentValues.
     */
    public long userId;

    public ComicChapter(){

    }

    /**
     * Fills an existing chapter in place; a null job leaves it untouched, and missing keys give
     * the optX defaults (0, empty string, false). chapterId is set before the page list is parsed,
     * so each ComicItem gets the new id. comicItems keeps its old value when ComicItemList is
     * absent.
     */
    public static void fillFromJson(ComicChapter item, JSONObject job) {
        if (job != null) {
            item.bookId = job.optInt("BookId");
            item.bookType = job.optString("BookType");
            item.chapterId = job.optInt("ChapterId");
            item.isColor = job.optBoolean("IsColor");
            item.isSplit = job.optBoolean("IsSplit");
            item.picCount = job.optInt("PicCount");
            item.picQuality = job.optInt("PicQuality");
            JSONArray jar = job.optJSONArray("ComicItemList");
            if (jar != null) {
                item.comicItems = ComicItem.parseList(item.chapterId, jar);
            }
        }
    }

    /**
     * A null cursor leaves every field at its default. Otherwise the cursor's current row is read,
     * and the column names, mixed in case, must match those toContentValues writes.
     */
    public ComicChapter(Cursor cursor){
        if (cursor == null) return;

        // Taken from the app's current user rather than from the row.
        userId = BaseApplication.getInstance().getQDUserId();
        chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
        chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
        downloaded = cursor.getInt(cursor.getColumnIndex("IsDownloaded"));
        vip = cursor.getInt(cursor.getColumnIndex("IsVip"));
        buy = cursor.getInt(cursor.getColumnIndex("IsBuy"));
        price = cursor.getInt(cursor.getColumnIndex("Price"));
        updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
        wordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
        volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
        unitId = cursor.getLong(cursor.getColumnIndex("UnitId"));
        expiredTime = cursor.getLong(cursor.getColumnIndex("ExpiredTime"));
        praiseCount = cursor.getInt(cursor.getColumnIndex("PraiseCount"));
        picCount = cursor.getInt(cursor.getColumnIndex("picCount"));
        picQuality = cursor.getInt(cursor.getColumnIndex("picQuality"));
        bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
        bookName = cursor.getString(cursor.getColumnIndex("bookName"));
        bookType = cursor.getString(cursor.getColumnIndex("bookType"));
        // Stored as 1 or 0 by toContentValues, and any nonzero value reads back as true.
        isColor = cursor.getInt(cursor.getColumnIndex("isColor")) != 0;
        isSplit = cursor.getInt(cursor.getColumnIndex("isSplit")) != 0;
        size = cursor.getFloat(cursor.getColumnIndex("Size"));
        jsonPath = cursor.getString(cursor.getColumnIndex("jsonPath"));
        // The page list is loaded only when a path is stored and the file exists; otherwise
        // comicItems stays null.
        if (jsonPath != null) {
            File jsonFile = new File(jsonPath);
            if (jsonFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(jsonFile);
                    byte[] jsonData;
                    // Only vip == 0 passes 0L; any other vip value, not just 1, passes the current
                    // user's id.
                    if(vip == 0) {//免费章节不传用户id
                        jsonData = ComicStorage.readChapter(fis, bookId, chapterId, 0L);
                    }else{
                        jsonData = ComicStorage.readChapter(fis, bookId, chapterId, BaseApplication.getInstance().getQDUserId());
                    }

                    // A null or empty result skips parsing and leaves comicItems null.
                    if(jsonData!=null && jsonData.length != 0) {
                        // Decodes the bytes with the platform default charset.
                        String jsonString = new String(jsonData);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On malformed JSON the constructor returns with the row fields already
                        // set and comicItems null; the finally block still closes the stream.
                        if(json == null) return;
                        JSONArray jar = json.optJSONArray("ComicItemList");
                        if (jar != null) {
                            comicItems = ComicItem.parseList(chapterId, jar);
                        }
                        Logger.info("comicArraylist" + comicItems.size() + "/" + (chapterId + chapterName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(fis != null){
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Booleans become 1 or 0 to match the Cursor constructor's != 0 test. The page list stays in
     * the file at jsonPath rather than in the row.
     */
    public final ContentValues toContentValues (){
        ContentValues v = new ContentValues();
        v.put("ChapterId", chapterId);
        v.put("chapterName", chapterName);
        v.put("bookId", bookId);
        v.put("bookName", bookName);
        v.put("bookType", bookType);
        v.put("isColor", isColor ? 1 : 0);
        v.put("isSplit", isSplit ? 1 : 0);
        v.put("picCount", picCount);
        v.put("picQuality", picQuality);
        v.put("jsonPath", jsonPath);

        v.put("IsVip", vip);
        v.put("IsBuy", buy);
        v.put("IsDownloaded", downloaded);
        v.put("Price", price);
        v.put("UpdateTime", updateTime);
        v.put("WordsCount", wordsCount);
        v.put("VolumeCode", volumeCode);
        v.put("UnitId", unitId);
        v.put("ExpiredTime", expiredTime);
        v.put("PraiseCount", praiseCount);
        v.put("Size", size);

        return v;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, or every
     * later field is misread. The booleans and comicItems go through writeValue, which also
     * accepts a null list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookId);
        dest.writeString(bookName);
        dest.writeString(bookType);
        dest.writeInt(chapterId);
        dest.writeString(chapterName);
        dest.writeValue(isColor);
        dest.writeValue(isSplit);
        dest.writeInt(picCount);
        dest.writeInt(picQuality);
        dest.writeString(jsonPath);
        dest.writeValue(comicItems);

        dest.writeInt(vip);
        dest.writeInt(buy);
        dest.writeInt(downloaded);
        dest.writeInt(price);
        dest.writeLong(updateTime);
        dest.writeInt(wordsCount);
        dest.writeString(volumeCode);
        dest.writeLong(unitId);
        dest.writeLong(expiredTime);
        dest.writeInt(praiseCount);
        // userId comes before size here, and the Parcel constructor reads them in that same order.
        dest.writeLong(userId);
        dest.writeFloat(size);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ComicChapter createFromParcel(Parcel in) {
            return new ComicChapter(in);
        }

        public ComicChapter[] newArray(int size) {
            return new ComicChapter[size];
        }
    };

    public ComicChapter(Parcel in) {
        bookId = in.readInt();
        bookName = in.readString();
        bookType = in.readString();
        chapterId = in.readInt();
        chapterName = in.readString();
        // readValue returns the boxed Boolean that writeValue stored, and the cast unboxes it.
        isColor = (Boolean) in.readValue(null);
        isSplit = (Boolean) in.readValue(null);
        picCount = in.readInt();
        picQuality = in.readInt();
        jsonPath = in.readString();
        // This class's loader is passed so the ComicItem elements inside the list can be
        // recreated.
        comicItems = (ArrayList<ComicItem>) in.readValue(getClass().getClassLoader());

        vip = in.readInt();
        buy = in.readInt();
        downloaded = in.readInt();
        price = in.readInt();
        updateTime = in.readLong();
        wordsCount = in.readInt();
        volumeCode = in.readString();
        unitId = in.readLong();
        expiredTime = in.readLong();
        praiseCount = in.readInt();
        userId = in.readLong();
        size = in.readFloat();
    }

    public final int getPicCount() {
        return picCount;
    }

    public final ArrayList<ComicItem> getComicItems() {
        return comicItems;
    }

    /**
     * Only sets the path; comicItems is not reloaded until a chapter is rebuilt from a Cursor.
     */
    public final void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }
}

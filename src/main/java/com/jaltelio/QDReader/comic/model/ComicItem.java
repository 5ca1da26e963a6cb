/*
 * Describes one comic page: image name, extension, info string, source width and height, reading
 * order, and a list of ComicPicPos boxes. parseList builds one item per JSON array element and
 * gives each one its chapter id and array position. The JSON constructor passes the PosList array
 * to ComicPicPos.parseList. state and status are not read from JSON; they are set through setters
 * and carried through the Parcel with the other fields.
 */
package com.jaltelio.QDReader.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicItem implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        public ComicItem createFromParcel(Parcel in) {
            return new ComicItem(in);
        }

        public ComicItem[] newArray(int size) {
            return new ComicItem[size];
        }
    };
    private String picName;
    private String picExt;
    private String picInfo;
    private ArrayList<ComicPicPos> posList;
    private int sourceWidth;
    private int sourceHeight;
    private int readerOrder;
    private int chapterId;
    private int state;
    private int status;
    private int index;

    public ComicItem() {
    }

    /**
     * A null object leaves every field at its default, including chapterId and index at 0 and
     * posList null, though parseList still adds the item to its list.
     */
    private ComicItem(int chapterId, int index, JSONObject jo) {
        if (jo == null)
            return;

        this.chapterId = chapterId;
        this.index = index;
        picName = jo.optString("PicName");
        picExt = jo.optString("PicExt");
        picInfo = jo.optString("PicInfo");
        readerOrder = jo.optInt("ReaderOrder");
        sourceWidth = jo.optInt("SourceWidth");
        sourceHeight = jo.optInt("SourceHeight");
        JSONArray posJar = jo.optJSONArray("PosList");
        if (posJar != null) {
            posList = ComicPicPos.parseList(posJar);
        } else posList = new ArrayList<ComicPicPos>();
    }

    /**
     * Adds one item per element even when an element is not an object, so the list length equals
     * the array length and index equals position; for example, three elements give indexes 0, 1
     * and 2.
     */
    public static ArrayList<ComicItem> parseList(int chapterId, JSONArray array) {
        ArrayList<ComicItem> list = new ArrayList<ComicItem>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            ComicItem item = new ComicItem(chapterId, i, array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }

    public final String getPicName() {
        return picName;
    }

    public final int getSourceWidth() {
        return sourceWidth;
    }

    public final int getSourceHeight() {
        return sourceHeight;
    }

    public final String getPicExt() {
        return picExt;
    }

    /**
     * Returns the raw list of ComicPicPos, which may be null for items built from a null object or
     * by the no-arg constructor.
     */
    public final ArrayList getPosList() {
        return posList;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getChapterId() {
        return this.chapterId;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * state and status are written too, so values set at runtime survive a Parcel round trip; the
     * order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapterId);
        dest.writeInt(index);
        dest.writeString(picName);
        dest.writeString(picExt);
        dest.writeString(picInfo);
        dest.writeInt(readerOrder);
        dest.writeInt(sourceWidth);
        dest.writeInt(sourceHeight);
        dest.writeInt(state);
        dest.writeInt(status);
        dest.writeValue(posList);
    }

    public ComicItem(Parcel in) {
        chapterId = in.readInt();
        index = in.readInt();
        picName = in.readString();
        picExt = in.readString();
        picInfo = in.readString();
        readerOrder = in.readInt();
        sourceWidth = in.readInt();
        sourceHeight = in.readInt();
        state = in.readInt();
        status = in.readInt();
        posList = (ArrayList<ComicPicPos>) in.readValue(getClass().getClassLoader());
    }
}

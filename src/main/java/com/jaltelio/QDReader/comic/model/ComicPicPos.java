/*
 * Holds one rectangle (top, left, right, bottom) and its posId within a page image. It is read
 * from a PosList JSON element by parseList or from a Parcel, and only top and bottom have getters.
 */
package com.jaltelio.QDReader.comic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicPicPos implements Parcelable {
	public static final Creator CREATOR = new Creator() {
		public ComicPicPos createFromParcel(Parcel in) {
			return new ComicPicPos(in);
		}

		public ComicPicPos[] newArray(int size) {
			return new ComicPicPos[size];
		}
	};
	private int posId;
	private int top;
	private int bottom;
	private int left;
	private int right;
	
	public ComicPicPos() {
	}
	
	/**
	 * A null object, or missing keys, leave the fields at 0 because optInt defaults to 0.
	 */
	private ComicPicPos(JSONObject jo) {
		if (jo == null)
			return;

		posId = jo.optInt("PosId");
		top = jo.optInt("Top");
		left = jo.optInt("Left");
		right = jo.optInt("Right");
		bottom = jo.optInt("Bottom");
	}

	/**
	 * Builds one position per element, in array order, so the list is as long as the array.
	 */
	public static ArrayList<ComicPicPos> parseList(JSONArray array) {
		ArrayList<ComicPicPos> list = new ArrayList<ComicPicPos>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			ComicPicPos item = new ComicPicPos(array.optJSONObject(i));
			list.add(item);
		}
		return list;
	}

	public final int getTop() {
		return top;
	}

	public final int getBottom() {
		return bottom;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes posId, top, bottom, left, right; this differs from the JSON read order but must match
	 * the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(posId);
		dest.writeInt(top);
		dest.writeInt(bottom);
		dest.writeInt(left);
		dest.writeInt(right);
	}

	public ComicPicPos(Parcel in) {
		posId = in.readInt();
		top = in.readInt();
		bottom = in.readInt();
		left = in.readInt();
		right = in.readInt();
	}
}

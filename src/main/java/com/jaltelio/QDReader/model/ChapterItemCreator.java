package com.jaltelio.QDReader.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a parcelled ChapterItem. */
public class ChapterItemCreator implements Parcelable.Creator<ChapterItem> {
	@Override
	public ChapterItem createFromParcel(Parcel in) {
		return new ChapterItem(in);
	}

	@Override
	public ChapterItem[] newArray(int size) {
		return new ChapterItem[size];
	}
}

/*
 * A named category that can be passed between Android components as a Parcelable; the private
 * Parcel constructor must read the fields in the order writeToParcel writes them: name, title,
 * udid.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

public class Classification implements Parcelable {
	public int udid = 0;

	public String name;

	public String title;

	/**
	 * The dummy byte gives package code such as the creator a way into the private Parcel
	 * constructor.
	 */
	Classification(Parcel in, byte dummy) {
		this(in);
	}

	public Classification() {
	}

	private Classification(Parcel in) {
		name = (String) in.readValue(null);
		title = (String) in.readValue(null);
		udid = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(name);
		dest.writeValue(title);
		dest.writeInt(udid);
	}

	public static final Parcelable.Creator CREATOR = new ClassificationCreator();

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name:").append(name).append(", udid").append(udid);

		return sb.toString();
	}

}

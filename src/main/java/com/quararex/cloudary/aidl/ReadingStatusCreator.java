/*
 * Rebuilds ReadingStatusParcelable objects from a Parcel and allocates typed arrays, acting as the
 * Creator used to unmarshal reading-status values sent over Binder.
 */
package com.quararex.cloudary.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadingStatusCreator implements Parcelable.Creator<ReadingStatusParcelable> {
	@Override
	public final ReadingStatusParcelable[] newArray(int size) {
		return new ReadingStatusParcelable[size];
	}

	@Override
	public final ReadingStatusParcelable createFromParcel(Parcel parcel) {
		return new ReadingStatusParcelable(parcel);

	}
}

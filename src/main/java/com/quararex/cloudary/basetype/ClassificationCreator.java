/*
 * Parcelable creator that rebuilds Classification objects from a Parcel and allocates
 * Classification arrays of a requested size.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

final class ClassificationCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new Classification(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Classification[size];
	}

}

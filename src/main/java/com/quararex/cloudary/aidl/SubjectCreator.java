/*
 * Rebuilds SubjectParcelable objects from a Parcel and allocates typed arrays, so subjects can be
 * unmarshalled when passed across Binder calls.
 */
package com.quararex.cloudary.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class SubjectCreator implements Parcelable.Creator<SubjectParcelable> {
	@Override
	public final SubjectParcelable[] newArray(int size) {
		return new SubjectParcelable[size];
	}

	@Override
	public final SubjectParcelable createFromParcel(Parcel parcel) {
		return new SubjectParcelable(parcel);

	}
}

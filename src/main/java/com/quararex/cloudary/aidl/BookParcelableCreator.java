/*
 * Rebuilds BookParcelable objects from a parcel through the package-private marker constructor and
 * makes typed BookParcelable arrays for unmarshalling.
 */
package com.quararex.cloudary.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BookParcelableCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new BookParcelable(parcel, (byte)0);
    }

    public final Object[] newArray(int size) {
        return new BookParcelable[size];
    }
}

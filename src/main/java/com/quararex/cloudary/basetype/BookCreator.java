/*
 * Parcelable creator that rebuilds a Book from a Parcel and allocates typed Book arrays for
 * unpacking.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new Book(source);
    }

    @Override
    public final Object[] newArray(final int size) {

        return new Book[size];
    }

}

/*
 * Parcelable creator that rebuilds a Chapter from a Parcel and allocates typed Chapter arrays when
 * a parcel holds several.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

final class ChapterCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        
        return new Chapter(source);
    }

    @Override
    public final Object[] newArray(int size) {
        
        return new Chapter[size];
    }

}

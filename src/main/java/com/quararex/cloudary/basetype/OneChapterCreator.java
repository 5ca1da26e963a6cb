/*
 * Parcelable creator that rebuilds OneChapter objects through OneChapter's Parcel constructor and
 * allocates typed OneChapter arrays.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

final class OneChapterCreator implements Parcelable.Creator {
    OneChapterCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new OneChapter(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OneChapter[size];
    }
}

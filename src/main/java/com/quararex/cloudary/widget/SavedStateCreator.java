/*
 * Parcelable creator that rebuilds TitlePageIndicator.SavedState from a Parcel and makes typed
 * arrays of it.
 */
package com.quararex.cloudary.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    	@Override
    	public final Object[] newArray(int i) {
    		return new TitlePageIndicator.SavedState[i];
    	}
    	
    	@Override
    	public final Object createFromParcel(Parcel p) {
    		return new TitlePageIndicator.SavedState(p);
    	}
    }

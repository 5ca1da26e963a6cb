/*
 * Rebuilds Order_GetUnPaidChapterInfo objects from a Parcel and creates typed arrays of them, as
 * the Parcelable.Creator for that type.
 */
package com.quararex.cloudary.order;

import android.os.Parcel;
import android.os.Parcelable;

final class UnPaidChapterInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new Order_GetUnPaidChapterInfo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Order_GetUnPaidChapterInfo[size];
	}
	
}

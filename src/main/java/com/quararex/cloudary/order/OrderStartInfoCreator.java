/*
 * Parcelable creator that rebuilds OrderStartInfoParcelable from a Parcel through its two-argument
 * constructor, and allocates typed arrays of the requested size.
 */
package com.quararex.cloudary.order;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderStartInfoCreator implements Parcelable.Creator<OrderStartInfoParcelable> {
	public OrderStartInfoParcelable createFromParcel(Parcel source) {
		return new OrderStartInfoParcelable(source, (byte) 0);
	}

	public OrderStartInfoParcelable[] newArray(int size) {
		return new OrderStartInfoParcelable[size];
	}
}

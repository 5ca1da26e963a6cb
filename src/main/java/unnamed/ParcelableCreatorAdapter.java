/*
 * Adapts a ParcelableData to Parcelable.Creator: createFromParcel passes the parcel with a null
 * second argument, and newArray forwards the length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreatorAdapter implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return creator.createFromParcel(parcel, null);
	}

	@Override
	public final Object[] newArray(int len) {
		return creator.newArray(len);
	}

	public ParcelableCreatorAdapter(ParcelableData creator1) {
		creator = creator1;
	}

	final ParcelableData creator;
}

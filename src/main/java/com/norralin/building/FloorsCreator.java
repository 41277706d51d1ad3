/*
 * Parcelable creator for VFloors: hands the Parcel to the package-visible (Parcel, byte)
 * constructor and allocates VFloors arrays.
 */
package com.norralin.building;

import android.os.Parcel;
import android.os.Parcelable;

final class FloorsCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new VFloors(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new VFloors[size];
	}

}

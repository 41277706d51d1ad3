package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Returns a new VPoint without reading anything from the parcel.
 */
final class VPointCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		VPoint v = new VPoint();
		return v;
	}

	@Override
	public Object[] newArray(int size) {
		return new VPoint[size];
	}
}

package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds a VPoint by reading the coordinates in the order VPoint writes them.
 */
final class VPointCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		VPoint v = new VPoint();
		v.readFromParcel(in);
		return v;
	}

	@Override
	public Object[] newArray(int size) {
		return new VPoint[size];
	}
}

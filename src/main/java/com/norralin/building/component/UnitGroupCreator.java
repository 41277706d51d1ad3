/*
 * Rebuilds UnitGroup instances from a parcel through UnitGroup's package-private parcel
 * constructor.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

final class UnitGroupCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new UnitGroup(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new UnitGroup[size];
	}
}

/*
 * Parcelable creator for VBuilding: rebuilds one from a Parcel through its (Parcel, byte)
 * constructor and allocates VBuilding arrays.
 */
package com.norralin.building;

import android.os.Parcel;
import android.os.Parcelable;

final class BuildingCreator implements Parcelable.Creator {
	
	@Override
	public final Object[] newArray(int size)
	{
		return new VBuilding[size];
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new VBuilding(source, (byte) 0);
	}

}

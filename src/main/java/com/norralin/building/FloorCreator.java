/*
 * Parcelable creator for VFloor: hands the Parcel to VFloor's package-visible (Parcel, byte)
 * constructor and allocates VFloor arrays.
 */
package com.norralin.building;

import android.os.Parcel;
import android.os.Parcelable;

final class FloorCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel( Parcel data )
	{
		return new VFloor( data, ( byte ) 0 );
	}

	@Override
	public final Object[] newArray( int size )
	{
		return new VFloor[ size ];
	}
}

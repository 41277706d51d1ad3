/*
 * A parcelable group of floor area units whose CREATOR rebuilds a VAreaGroup, so the concrete type
 * survives parcelling.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group of a floor's areas (VAreaUnit).
 */
public class VAreaGroup extends UnitGroup {

	public VAreaGroup() {
		super();
	}

	VAreaGroup(Parcel in) {
		super(in);
	}

	/**
	 * Uses the raw Creator type, so createFromParcel returns Object.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new VAreaGroup(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new VAreaGroup[size];
		}
	};
}

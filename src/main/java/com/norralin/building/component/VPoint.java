/*
 * Three mutable floats, parcelled as x, y and z, with parcel creation given to VPointCreator.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point or vector with three coordinates; also used for rotation (degrees about each axis) and
 * scale.
 */
public class VPoint implements Parcelable {
	public float x;
	public float y;
	public float z;

	public VPoint() {
	}

	public VPoint(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Reads x, y and z in the order writeToParcel writes them, filling this instance rather than
	 * creating a new one.
	 */
	public void readFromParcel(Parcel in) {
		x = in.readFloat();
		y = in.readFloat();
		z = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeFloat(z);
	}

	public static final Parcelable.Creator CREATOR = new VPointCreator();
}

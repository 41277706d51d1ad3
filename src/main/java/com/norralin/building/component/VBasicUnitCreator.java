/*
 * Reads the leading class name and hands the rest of the stream to the matching package-private
 * Parcel constructor.
 */
package com.norralin.building.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a unit of the class whose name VBasicUnit.writeToParcel wrote first, so typed lists of
 * mixed units and subclasses without their own CREATOR read back in full.
 */
final class VBasicUnitCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		String type = in.readString();
		// Names must match exactly, so the order of these checks does not matter.
		if (TextUnit.class.getName().equals(type)) {
			return new TextUnit(in);
		} else if (VAreaUnit.class.getName().equals(type)) {
			return new VAreaUnit(in);
		} else if (LineStripUnit.class.getName().equals(type)) {
			return new LineStripUnit(in);
		} else if (TextureUnit.class.getName().equals(type)) {
			return new TextureUnit(in);
		} else if (BitmapUnit.class.getName().equals(type)) {
			return new BitmapUnit(in);
		} else if (CompassUnit.class.getName().equals(type)) {
			return new CompassUnit(in);
		} else if (BugSprite.class.getName().equals(type)) {
			return new BugSprite(in);
		} else if (PulseCircle.class.getName().equals(type)) {
			return new PulseCircle(in);
		} else if (PathSprite.class.getName().equals(type)) {
			return new PathSprite(in);
		}
		// Any other name is read as a plain VBasicUnit, which reads only the base fields, so a new
		// subclass that writes extra fields has to be added above.
		return new VBasicUnit(in);
	}

	@Override
	public Object[] newArray(int size) {
		// A VBasicUnit array can hold any subclass.
		return new VBasicUnit[size];
	}
}

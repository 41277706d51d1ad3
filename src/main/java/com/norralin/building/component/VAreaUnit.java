/*
 * An area polygon in raw map pixels, with y flipped at construction. It starts in normalColor,
 * setSelected swaps between normalColor and selectedColor, and it carries layer, slot and label.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.os.Parcel;

import javax.microedition.khronos.opengles.GL10;

/**
 * A filled floor area (shop, room). Only areas on layer 1 can be picked; a picked area shows
 * selectedColor.
 */
public class VAreaUnit extends VBasicUnit {
	public int layer;
	public int slot;
	public long selectedColor;
	public long normalColor;
	/**
	 * Not parcelled, so a restored unit has no bitmap.
	 */
	public Bitmap bitmap;
	public String label;

	public VAreaUnit(float[] xyz, short[] idx, long color) {
		super();
		setVertices(flipY(xyz));
		setIndices(idx);
		setColor(color);
		// normalColor keeps the starting colour so that setSelected(false) can restore it.
		normalColor = color;
	}

	/**
	 * Without indices the polygon is drawn as a fan.
	 */
	public VAreaUnit(float[] xyz, long color) {
		this(xyz, null, color);
		// Set after the delegated constructor so that it replaces the default GL_TRIANGLES.
		mode = GL10.GL_TRIANGLE_FAN;
	}

	VAreaUnit(Parcel in) {
		super(in);
		layer = in.readInt();
		slot = in.readInt();
		selectedColor = in.readLong();
		normalColor = in.readLong();
		label = in.readString();
	}

	public void setSelected(boolean selected) {
		// An unset selectedColor is 0, which setColor turns into opaque black.
		setColor(selected ? selectedColor : normalColor);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The order must match the reads in the Parcel constructor.
		dest.writeInt(layer);
		dest.writeInt(slot);
		dest.writeLong(selectedColor);
		dest.writeLong(normalColor);
		dest.writeString(label);
	}
}

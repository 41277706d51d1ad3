/*
 * Floor background: either a bitmap quad running from the origin right and down, or a coloured
 * polygon with y flipped whose drawing can be switched off.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.os.Parcel;

import javax.microedition.khronos.opengles.GL10;

/**
 * The floor background: the floor picture over (0,0)-(width,height) map pixels, or a polygon in
 * one colour that is filled only when fill is set (the floor has triangle indices).
 */
public class TextureUnit extends VBasicUnit {
	private boolean fill = true;

	public TextureUnit(Bitmap bitmap) {
		super();
		if (bitmap != null) {
			texWidth = bitmap.getWidth();
			texHeight = bitmap.getHeight();
			setTexture(bitmap);
		}
		// A null bitmap gives a zero-size quad; the vertex order matches the default indices and
		// texture coordinates.
		setVertices(new float[] { 0, 0, 0, 0, -texHeight, 0, texWidth, -texHeight, 0, texWidth, 0, 0 });
	}

	public TextureUnit(float[] xyz, short[] idx, long color, boolean fill) {
		super();
		setVertices(flipY(xyz));
		setIndices(idx);
		setColor(color);
		this.fill = fill;
	}

	TextureUnit(Parcel in) {
		super(in);
		fill = in.readByte() == 1;
	}

	@Override
	public void draw(GL10 gl) {
		// With fill false nothing at all is drawn, not even an outline.
		if (fill) {
			super.draw(gl);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// fill goes after the base fields, which is where the Parcel constructor reads it.
		dest.writeByte((byte) (fill ? 1 : 0));
	}
}

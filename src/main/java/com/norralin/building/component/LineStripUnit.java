/*
 * Draws another unit's untransformed vertices as a closed line in one colour.
 */
package com.norralin.building.component;

import android.os.Parcel;

import javax.microedition.khronos.opengles.GL10;

/**
 * The outline of another unit, drawn as a closed line in one colour.
 */
public class LineStripUnit extends VBasicUnit {

	public LineStripUnit(VBasicUnit src, long color) {
		super();
		// The unit shares src's source array and needs its own layout to line up with src.
		setVertices(src.source);
		setIndices(null);
		setColor(color);
		mode = GL10.GL_LINE_LOOP;
	}

	LineStripUnit(Parcel in) {
		super(in);
	}
}

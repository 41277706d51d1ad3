/*
 * Builds a bitmap-sized quad around a map point and, when drawing, turns and scales it about its
 * laid-out anchor by the inverse of the map's rotation and scale.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.os.Parcel;

import javax.microedition.khronos.opengles.GL10;

/**
 * An icon at a map point (the selector and the route start and end markers). It stays upright and
 * keeps its size on screen: MapRenderer hands it the map rotation and scale before each draw.
 */
public class BitmapUnit extends VBasicUnit {
	/**
	 * Both are read at draw time and are not parcelled; a null value skips that correction.
	 */
	public VPoint rotation;
	public VPoint mapScale;

	public BitmapUnit(float x, float y, Bitmap bitmap) {
		super();
		// Without a bitmap the size stays 0 and the quad collapses to the point.
		if (bitmap != null) {
			texWidth = bitmap.getWidth();
			texHeight = bitmap.getHeight();
			setTexture(bitmap);
		}
		buildQuad(x, y);
	}

	BitmapUnit(Parcel in) {
		super(in);
	}

	/**
	 * The icon's quad around the raw point (x, y), y negated.
	 */
	private void buildQuad(float x, float y) {
		center.x = x;
		center.y = y;
		// Example: x 100, y 50 and a 40x20 bitmap give left 80, right 120, top -40, bottom -60, in
		// the vertex order top-left, bottom-left, bottom-right, top-right that the default indices
		// and texture coordinates expect.
		float left = x - texWidth / 2.0f;
		float right = x + texWidth / 2.0f;
		float top = -y + texHeight / 2.0f;
		float bottom = -y - texHeight / 2.0f;
		setVertices(new float[] { left, top, 0, left, bottom, 0, right, bottom, 0, right, top, 0 });
	}

	/**
	 * Moves the icon to the raw point and lays it out again with the stored scale and bounds.
	 */
	public void layoutQuad(float x, float y) {
		buildQuad(x, y);
		// Reuses the last scale and bounds, which are 1, 0 and 0 before any layout.
		layout(scale, boundsWidth, boundsHeight);
	}

	@Override
	public void draw(GL10 gl) {
		// Translating to the anchor, rotating and scaling, then translating back makes both act
		// about the anchor rather than the world origin.
		gl.glPushMatrix();
		gl.glTranslatef(position.x, position.y, 0);
		if (rotation != null) {
			gl.glRotatef(-rotation.z, 0, 0, 1);
		}
		if (mapScale != null) {
			gl.glScalef(1 / mapScale.x, 1 / mapScale.y, 1);
		}
		gl.glTranslatef(-position.x, -position.y, 0);
		super.draw(gl);
		gl.glPopMatrix();
	}
}

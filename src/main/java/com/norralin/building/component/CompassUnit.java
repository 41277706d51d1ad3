/*
 * Draws the compass bitmap as a quad centred on its own origin and turns it with the map. layout
 * ignores the map scale and bounds it is given and uses pixelScale and the view size instead, so
 * those fields must be set before it runs.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.os.Parcel;

import javax.microedition.khronos.opengles.GL10;

/**
 * The compass, drawn outside the map transform in the top-left corner of the view, turned with
 * the map by rotation.z plus the floor's angle. MapRenderer sets pixelScale (world units per
 * pixel) and the view size before resize.
 */
public class CompassUnit extends VBasicUnit {
	public VPoint offset;
	public VPoint mapScale;
	public VPoint rotation;
	public float pixelScale;
	public int viewWidth;
	public int viewHeight;
	private float floorAngle;

	public CompassUnit(Bitmap compass, float floorAngle) {
		super();
		this.floorAngle = floorAngle;
		if (compass != null) {
			texWidth = compass.getWidth();
			texHeight = compass.getHeight();
			setTexture(compass);
		}
		// The vertices are centred on (0, 0), so the single translate in draw puts the icon's
		// centre at position.
		float w = texWidth / 2.0f;
		float h = texHeight / 2.0f;
		setVertices(new float[] { -w, h, 0, -w, -h, 0, w, -h, 0, w, h, 0 });
	}

	CompassUnit(Parcel in) {
		super(in);
		floorAngle = in.readFloat();
	}

	/**
	 * A compass with no bitmap never shows, because its width is 0.
	 */
	public boolean isVisible() {
		return visible && texWidth > 0;
	}

	/**
	 * Sized in view pixels whatever the map scale.
	 */
	@Override
	public void layout(float scale, float boundsWidth, float boundsHeight) {
		// Zero bounds leave the vertices as texture pixels times pixelScale; the position that
		// super sets from center is replaced below.
		super.layout(pixelScale, 0, 0);
		// With viewWidth 1080, pixelScale 0.01 and a 64-pixel icon, x = -5.4 + 0.64 = -4.76, which
		// puts the icon's centre one icon width in from the left edge.
		position.x = -viewWidth * pixelScale / 2.0f + texWidth * pixelScale;
		position.y = viewHeight * pixelScale / 2.0f - texHeight * pixelScale;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(position.x, position.y, 0);
		if (rotation != null) {
			// Unlike BitmapUnit, draw has no translate back, because the vertices already sit
			// around the origin.
			gl.glRotatef(rotation.z + floorAngle, 0, 0, 1);
		}
		super.draw(gl);
		gl.glPopMatrix();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// floorAngle follows the base fields, the order the Parcel constructor reads.
		dest.writeFloat(floorAngle);
	}
}

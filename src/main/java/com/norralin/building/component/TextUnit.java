/*
 * Places either a given icon or the name rendered as black 24-size text as a quad at a map point,
 * and keeps the name on the unit.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;

/**
 * A label or mark: its picture, or else its name drawn into a bitmap, at a map point. UnitGroup
 * keeps it upright; BuildingGLView picks it by its position.
 */
public class TextUnit extends BitmapUnit {

	public TextUnit(float x, float y, Bitmap icon, String name) {
		super(x, y, icon);
		this.name = name;
	}

	public TextUnit(float x, float y, String name) {
		// The size of the text bitmap sets the size of the quad.
		this(x, y, textBitmap(name), name);
	}

	/**
	 * Pictures are not parcelled, so a restored label shows its name.
	 */
	TextUnit(Parcel in) {
		super(in);
		// texWidth and texHeight come from the parcel, so the restored quad keeps its old size
		// even though it now shows the name.
		setTexture(textBitmap(name));
	}

	private static Bitmap textBitmap(String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(24);
		paint.setColor(Color.BLACK);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Each side gets one pixel of padding, and the baseline sits at 1 - ascent, so with ascent
		// -22 the tops of the glyphs start at row 1.
		int width = (int) Math.ceil(paint.measureText(text)) + 2;
		int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 1, 1 - metrics.ascent, paint);
		return bitmap;
	}
}

/*
 * Measures the line height of text drawn with a given paint.
 */
package com.common.graphics;

import android.graphics.Paint;

/**
 * Text measuring helpers for canvas drawing.
 */
public class PaintUtil {

	/**
	 * Height of a text line drawn with this paint, from ascent to descent.
	 */
	public static float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so with ascent -22 and descent 6 the height is 28.
		return fm.descent - fm.ascent;
	}
}

/*
 * Reads a photo's stored EXIF rotation, and decodes a file downsampled to a size limit by reading
 * its bounds before its pixels.
 */
package com.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reading photos from files: the rotation the camera stored and a size-limited decode.
 */
public class ImageUtils {

	/**
	 * @return the clockwise rotation in degrees stored in the photo's EXIF data; 0 if none
	 */
	public static int readRotation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations fall through and count as 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Decodes the file scaled down by a power of two, at least minSample, until it fits
	 * width x height; null if the file cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height, int minSample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, so the full image is never loaded just
		// to measure it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until every limit holds: a 4000x3000 file into 1000x1000 with
		// minSample 1 tries 1 and 2, then stops at 4, giving 1000x750.
		while (sample < minSample || options.outWidth / sample > width || options.outHeight / sample > height) {
			sample *= 2;
		}
		// The second pass decodes the pixels at that sample.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

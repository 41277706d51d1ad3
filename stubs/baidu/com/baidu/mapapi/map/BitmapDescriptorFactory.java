// Stand-in for the Baidu map SDK, written for this project (see the README).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Both factories ignore their argument, unlike the SDK, which makes the icon from the given image.
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}

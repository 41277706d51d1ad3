/*
 * Keeps marker bitmaps, such as location, compass, arrow, path, logo and navigation start and end,
 * in static fields decoded from app assets. loadBitmaps must run before the getters are used;
 * until then, or after it fails, they return null. The same images are shared by every caller in
 * the process.
 */
package com.norralin.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 地图生成的标注
 * 
 *
 */
public final class MapBitmaps {

	// 定位bitmap
	private static Bitmap locBitmap;
	private static Bitmap compassBitmap;
	private static Bitmap arrowBitmap;
	// path
	private static Bitmap pathBitmap;
	private static Bitmap pathArrowBitmap;
	private static Bitmap mapLogoBitmap;

	// 导航起点、终点
	private static Bitmap naviStartBitmap;
	private static Bitmap naviEndBitmap;

	public static Bitmap getLocBitmap() {
		return locBitmap;
	}

	/**
	 * 从assets加载标注图片
	 */
	static void loadBitmaps(AssetManager assets) {
		// All eight streams are opened before any decoding. If any open throws, nothing is decoded
		// and every field keeps its earlier value.
		try {
			InputStream locStream = assets.open("calvaza/loc.png");
			InputStream compassStream = assets.open("calvaza/compass.png");
			InputStream arrowStream = assets.open("calvaza/arrow.png");
			InputStream pathStream = assets.open("calvaza/path.png");
			InputStream pathArrowStream = assets.open("calvaza/path_arrow.png");
			InputStream mapLogoStream = assets.open("calvaza/map_logo.png");
			InputStream naviStartStream = assets.open("calvaza/navi_start.png");
			InputStream naviEndStream = assets.open("calvaza/navi_end.png");
			// decodeStream returns null for data it cannot decode, so a single field can be null
			// even after a load without errors.
			locBitmap = BitmapFactory.decodeStream(locStream);
			compassBitmap = BitmapFactory.decodeStream(compassStream);
			arrowBitmap = BitmapFactory.decodeStream(arrowStream);
			pathBitmap = BitmapFactory.decodeStream(pathStream);
			pathArrowBitmap = BitmapFactory.decodeStream(pathArrowStream);
			mapLogoBitmap = BitmapFactory.decodeStream(mapLogoStream);
			naviStartBitmap = BitmapFactory.decodeStream(naviStartStream);
			naviEndBitmap = BitmapFactory.decodeStream(naviEndStream);
		} catch (IOException e) {
			// Failures are only printed; callers see no error and must allow null bitmaps.
			e.printStackTrace();
		}
	}

	public static Bitmap getCompassBitmap() {
		return compassBitmap;
	}

	public static Bitmap getArrowBitmap() {
		return arrowBitmap;
	}

	public static Bitmap getPathBitmap() {
		return pathBitmap;
	}

	public static Bitmap getMapLogoBitmap() {
		return mapLogoBitmap;
	}

	public static Bitmap getNaviStartBitmap() {
		return naviStartBitmap;
	}

	public static Bitmap getNaviEndBitmap() {
		return naviEndBitmap;
	}

	
}

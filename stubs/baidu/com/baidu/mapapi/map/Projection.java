// Stand-in for the Baidu map SDK, written for this project (see the README): screen point <-> LatLng from the map status (spherical Mercator; level 18 = one Mercator metre a pixel).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private static final double R = 6378137.0;
	private final BaiduMap map;
	private final MapView view;

	Projection(BaiduMap map, MapView view) {
		this.map = map;
		this.view = view;
	}

	/** Mercator metres per screen pixel at the current zoom. */
	private double resolution() {
		return Math.pow(2, 18 - map.getMapStatus().zoom);
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double r = Math.toRadians(status.rotate), res = resolution();
		// Screen offset from the view centre, y pointing up; the map is turned counter-clockwise by r.
		double sx = point.x - view.getWidth() / 2.0, sy = view.getHeight() / 2.0 - point.y;
		double mx = (sx * Math.cos(r) + sy * Math.sin(r)) * res + mercatorX(status.target);
		double my = (-sx * Math.sin(r) + sy * Math.cos(r)) * res + mercatorY(status.target);
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my / R)) - Math.PI / 2), Math.toDegrees(mx / R));
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		double r = Math.toRadians(status.rotate), res = resolution();
		double mx = (mercatorX(latLng) - mercatorX(status.target)) / res;
		double my = (mercatorY(latLng) - mercatorY(status.target)) / res;
		double sx = mx * Math.cos(r) - my * Math.sin(r), sy = mx * Math.sin(r) + my * Math.cos(r);
		return new Point((int) Math.round(view.getWidth() / 2.0 + sx), (int) Math.round(view.getHeight() / 2.0 - sy));
	}

	private static double mercatorX(LatLng p) {
		return R * Math.toRadians(p.longitude);
	}

	private static double mercatorY(LatLng p) {
		return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.latitude) / 2));
	}
}

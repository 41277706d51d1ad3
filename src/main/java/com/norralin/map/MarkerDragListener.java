/*
 * Reports where a dragged marker is dropped, as latitude and longitude, to a LatLngCallback.
 */
package com.norralin.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Hands the marker's final drop position to the callback.
 */
class MarkerDragListener implements BaiduMap.OnMarkerDragListener {

	final BaiduMapController mapHelper;
	private final LatLngCallback callback;

	MarkerDragListener(BaiduMapController mapHelper, LatLngCallback callback) {
		this.mapHelper = mapHelper;
		this.callback = callback;
	}

	/**
	 * Positions during the drag are ignored; only the drop is reported.
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Latitude is passed first, then longitude.
		callback.onLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}
}

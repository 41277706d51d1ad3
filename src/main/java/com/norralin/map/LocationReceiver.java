package com.norralin.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norralin.nature.R;

/**
 * Handles a single location fix. It hands on the position, runs the action callback, marks the
 * position, then stops location updates.
 */
public class LocationReceiver implements BDLocationListener {

	final BaiduMapController mapHelper;

	public LocationReceiver(BaiduMapController mapHelper) {
		this.mapHelper = mapHelper;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		//Receive Location 
		if (location == null) {
			return;
		}

		// Only GPS and network fixes count. Other types are ignored and location updates keep
		// running.
		if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			mapHelper.latLngCallback.onLatLng(lat, lng);
			mapHelper.actionCallback.run();

			mapHelper.showMarkerAt(lat, lng, mapHelper.zoomLevel, R.drawable.tuozhuai_building);
			mapHelper.stopLocation();
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

}

package com.norralin.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norralin.nature.R;

/**
 * Handles a single location fix. It hands on the position, runs the action callback, marks the
 * position, then stops location updates.
 */
public class LocationReceiver implements BDLocationListener {

	final BaiduMapController activity;

	public LocationReceiver(BaiduMapController activity) {
		this.activity = activity;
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
			activity.latLngCallback.onLatLng(lat, lng);
			activity.callback.run();

			activity.showMarkerAt(lat, lng, activity.zoomLevel, R.drawable.tuozhuai_building);
			activity.stopLocation();
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

}

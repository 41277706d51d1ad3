/*
 * Location listener for refreshing the user's own position. On a GPS or network fix it stores the
 * coordinates in the controller, centres the map there, stops locating and then fires the refresh
 * callback. Null locations and other fix types are ignored, and locating continues.
 */
package com.norralin.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationUpdateListener implements BDLocationListener {

	final BaiduMapController mapHelper;
	RefreshCallback callback;

	LocationUpdateListener(BaiduMapController mapHelper, RefreshCallback callback) {
		this.mapHelper = mapHelper;
		this.callback = callback;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		//Receive Location 
		if (location == null) {
			return;
		}

		if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
			mapHelper.currentLatitude = location.getLatitude();
			mapHelper.currentLongitude = location.getLongitude();

			mapHelper.moveTo(mapHelper.currentLatitude, mapHelper.currentLongitude);
			mapHelper.stopLocation();
			callback.refresh();

		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

}

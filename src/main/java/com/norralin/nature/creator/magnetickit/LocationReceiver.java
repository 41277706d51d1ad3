/*
 * Location listener for the map source screen. It takes the first GPS or network fix, stores its
 * latitude and longitude in the activity, animates the map to that point, stops location updates
 * and sends message 1333 to the handler.
 */
package com.norralin.nature.creator.magnetickit;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public class LocationReceiver implements BDLocationListener {

    final LoadingMapSourceActivity activity;

    public LocationReceiver(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null results and fixes of any other type return early, so updates keep coming until a
        // GPS or network fix arrives.
        if (location == null)
            return;
        if (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation)
            return;
        activity.latitude = location.getLatitude();
        activity.longitude = location.getLongitude();
        LatLng position = new LatLng(activity.latitude, activity.longitude);
        MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(position);
        activity.baiduMap.animateMapStatus(center);
        // Location is stopped after the first accepted fix, so one start of location gives one map
        // move.
        activity.stopLocation();
        activity.handler.sendEmptyMessage(1333);
    }

    /**
     * POI results are ignored.
     */
    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }
}

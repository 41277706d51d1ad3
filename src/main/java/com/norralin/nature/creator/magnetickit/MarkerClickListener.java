/*
 * Map marker click handler. It looks up the clicked marker's position in the given list and uses
 * that index both as the pager page and as the mallList entry, parsing that building's JSON when
 * it is found. It then refreshes the pager, shows the info window, and returns true to mark the
 * click handled.
 */
package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {


    private final ArrayList markers;
    final LoadingMapSourceActivity activity;

    MarkerClickListener(LoadingMapSourceActivity activity, ArrayList markers) {
        this.activity = activity;
        this.markers = markers;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        LatLng position = marker.getPosition();
        int index = markers.indexOf(position);
        if (activity.viewPager != null) {
            activity.viewPager.setCurrentItem(index);
        }
        if (index != -1) {
            activity.parseBuildingJson(activity.mallList.get(index));

        }
        activity.mallPagerAdapter.notifyDataSetChanged();
        activity.showInfoWindow(index);
        return true;
    }
}

/*
 * Reacts to gestures from the map's add-mall widget. A press hides the course view and shows the
 * current page's info window. A completed add converts the screen point to latitude and longitude
 * and opens AddBuildingActivity with them and the current zoom. A cancel calls addFloor. Entering
 * a floor pans the map to the current building.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.norralin.nature.creator.widget.MapAddMallListener;

class MapViewListener implements MapAddMallListener {

    final LoadingMapSourceActivity activity;

    MapViewListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPressStart() {
        activity.courseView.setVisibility(View.GONE);
        activity.showInfoWindow(activity.viewPager.getCurrentItem());
    }

    @Override
    public void onMallAdded(Point location) {
        LatLng latLng = activity.baiduMap.getProjection().fromScreenLocation(location);
        Intent addBuildingIntent = new Intent();
        addBuildingIntent.putExtra("lat", latLng.latitude);
        addBuildingIntent.putExtra("lng", latLng.longitude);
        addBuildingIntent.putExtra("zoom", activity.baiduMap.getMapStatus().zoom);
        addBuildingIntent.setClass(activity, AddBuildingActivity.class);
        // The result returns to the activity under request code 16.
        activity.startActivityForResult(addBuildingIntent, 16);
    }

    @Override
    public void onCancelAdd() {
        activity.addFloor();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onEnterFloor() {
        // selectedIndex remembers the page the map was last centred on, so the map animates only
        // when the pager has moved to another building.
        if (activity.selectedIndex != activity.viewPager.getCurrentItem()) {
            MapStatusUpdate msUpdate = MapStatusUpdateFactory.
                    newLatLng(new LatLng(activity.mallList.get(activity.viewPager.getCurrentItem()).latitude,
                            activity.mallList.get(activity.viewPager.getCurrentItem()).longitude));
            activity.baiduMap.animateMapStatus(msUpdate);
            activity.selectedIndex = activity.viewPager.getCurrentItem();
        }
    }
}

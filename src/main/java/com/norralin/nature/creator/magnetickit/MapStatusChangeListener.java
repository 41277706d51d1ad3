/*
 * Gives a BaiduMap a status listener tied to a LoadingMapSourceActivity; the start, ongoing change
 * and finish of a map status move all arrive here, and each body is empty.
 */
package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Map status callbacks of the main screen; the screen takes no action on them.
 */
class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

    final LoadingMapSourceActivity activity;

    MapStatusChangeListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }
}

/*
 * Handles results of a place search: a match animates the map to the first result, and anything
 * else sends message 1 to the activity's handler. Detail results are ignored.
 */
package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

class PoiResultListener implements OnGetPoiSearchResultListener {
    final AdjustFloorScaleActivity activity;

    PoiResultListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result and RESULT_NOT_FOUND take the same path as any other error code, message
        // 1.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            activity.handler.sendEmptyMessage(1);
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The builder starts from the current map status, so rotation and overlook are kept
            // and only zoom and target change.
            MapStatus.Builder builder = new MapStatus.Builder(activity.baiduMap.getMapStatus());
            builder.zoom(100.0f);
            // Only the first place in the list is used.
            builder.target(result.getAllPoi().get(0).location);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            activity.baiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}

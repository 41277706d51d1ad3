/*
 * Receives place search results. When the search succeeded, it animates the map to the first
 * result at zoom level 18. A null result, RESULT_NOT_FOUND or any other error shows the same
 * not-found message, and detail results are ignored.
 */
package com.norralin.nature.creator.magnetickit;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.norralin.nature.R;

class PoiSearchResultListener implements OnGetPoiSearchResultListener {

    final LoadingMapSourceActivity activity;

    PoiSearchResultListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            activity.showMessage(R.string.loadingMapSrcPlaceNotFound);
            return;
        }

        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            activity.showMessage(R.string.loadingMapSrcPlaceNotFound);
            return;
        }


        // Building from the current status keeps its other settings, so only the zoom and target
        // change.
        MapStatus.Builder builder = new MapStatus.Builder(activity.baiduMap.getMapStatus());
        builder.zoom(18.0f);
        builder.target(result.getAllPoi().get(0).location);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
        activity.baiduMap.animateMapStatus(u);

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

}

/*
 * Receives the results of searchPoi's city search. A missing result, a not-found code or any other
 * error shows a short "place not found" toast. A successful result animates the map to zoom 18,
 * centered on the first POI returned. Detail results are ignored.
 */
package com.norralin.map;

import android.widget.Toast;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatus.Builder;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class PoiSearchResultListener implements OnGetPoiSearchResultListener {
    final BaiduMapController mapController;

    PoiSearchResultListener(BaiduMapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result and RESULT_NOT_FOUND are handled alike, before result.error is checked any
        // further.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastManager
                    .makeText(mapController.context, mapController.resources.getString(R.string.loadingMapSrcPlaceNotFound),
                            Toast.LENGTH_SHORT).show();
        } else {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The builder starts from the current map status, so only zoom and target change.
                // The target is the location of entry 0 from getAllPoi.
                Builder builder = new MapStatus.Builder(mapController.baiduMap.getMapStatus());
                builder.zoom(18);
                builder.target(result.getAllPoi().get(0).location);
                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
                mapController.baiduMap.animateMapStatus(statusUpdate);
            } else {
                // Any other error code gets the same toast as not found.
                ToastManager.makeText(mapController.context,
                        mapController.resources.getString(R.string.loadingMapSrcPlaceNotFound), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Left empty because detail searches are not requested from this controller.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }


}

/*
 * Handles POI search results for the map controller. A successful search animates the map to the
 * first returned POI with zoom set to 100. A null result, a not-found result or any other error
 * calls the failure callback instead. Detail results are ignored.
 */
package com.norralin.map;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

class PoiSearchListener implements OnGetPoiSearchResultListener {

	final BaiduMapController mapHelper;
	private final FailureCallback failureCallback;

	PoiSearchListener(BaiduMapController mapHelper, FailureCallback failureCallback) {
		this.mapHelper = mapHelper;
		this.failureCallback = failureCallback;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error == ERRORNO.RESULT_NOT_FOUND) {
			failureCallback.onFailure();
			return;
		}

		if (result.error == ERRORNO.NO_ERROR) {
			// The builder starts from the current map status, so only zoom and target change and
			// the other status values are kept.
			MapStatus.Builder builder = new MapStatus.Builder(mapHelper.baiduMap.getMapStatus());
			builder.zoom(100);
			// Reads the first POI, so a NO_ERROR result must carry a non-empty POI list.
			builder.target(result.getAllPoi().get(0).location);
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());

			mapHelper.baiduMap.animateMapStatus(update);
		} else {
			failureCallback.onFailure();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}
}

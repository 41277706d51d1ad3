/*
 * A map status listener whose three callbacks do nothing; it only holds the controller.
 */
package com.norralin.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Map status callbacks of the main screen; the screen takes no action on them.
 */
class ResetMapStatusListener implements BaiduMap.OnMapStatusChangeListener {

	final BaiduMapController mapHelper;

	ResetMapStatusListener(BaiduMapController mapHelper) {
		this.mapHelper = mapHelper;
	}

	/**
	 * Start, change and finish are all ignored, so no map status event does anything through this
	 * listener.
	 */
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

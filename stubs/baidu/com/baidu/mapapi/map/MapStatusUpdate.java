// Stand-in for the Baidu map SDK, written for this project (see the README): a change of the map status, applied by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;
	private final MapStatus status;

	MapStatusUpdate(LatLng target, MapStatus status) {
		this.target = target;
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null)
			return status;
		return new MapStatus(current.rotate, target, current.overlook, current.zoom);
	}
}

// Stand-in for the Baidu place-search SDK, written for this project (see the README): one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public LatLng location;
}

// Stand-in for the Baidu map SDK, written for this project (see the README): a marker on the map; a drag moves it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	LatLng position;
	final boolean draggable;

	Marker(LatLng position, boolean draggable) {
		this.position = position;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}
}

// Stand-in for the Baidu map SDK, written for this project (see the README): a marker icon (markers are not drawn by the plain map).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}

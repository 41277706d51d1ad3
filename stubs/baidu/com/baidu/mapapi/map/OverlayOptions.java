// Stand-in for the Baidu map SDK, written for this project (see the README).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker createOverlay();
}

// Stand-in for the Baidu map SDK, written for this project (see the README): a labelled place on the base map (this stand-in's plain map has none).
package com.baidu.mapapi.map;

public final class MapPoi {
}

// Stand-in for the Baidu place-search SDK, written for this project (see the README): never produced by this stand-in.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

/*
 * Signals a failed operation; PoiSearchListener calls it when a POI search finds nothing or fails.
 */
package com.norralin.map;

public interface FailureCallback {

	void onFailure();

}

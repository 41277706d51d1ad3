/*
 * Reset request with no data; ResetCurrentListener implements it for LoadingMapSourceActivity.
 */
package com.norralin.map;

public interface ResetCallback {

	void reset();

}

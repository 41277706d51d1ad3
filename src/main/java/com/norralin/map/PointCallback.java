package com.norralin.map;

/**
 * Receives a point in screen coordinates, x then y.
 */
public interface PointCallback {

	void onPoint(float screenX, float screenY);

}

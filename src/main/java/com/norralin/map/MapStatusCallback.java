/*
 * Listener for changes in rotation and overlook while the map moves.
 */
package com.norralin.map;

/**
 * Receives the map's rotation and overlook angle, in degrees, while the map moves.
 */
public interface MapStatusCallback {

	void onStatusChange(float rotate, float overlook);

}

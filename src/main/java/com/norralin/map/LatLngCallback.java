/*
 * Receives a latitude and longitude pair; LocationReceiver passes each accepted GPS or network fix
 * here.
 */
package com.norralin.map;

public interface LatLngCallback {

	void onLatLng(double latitude, double longitude);

}

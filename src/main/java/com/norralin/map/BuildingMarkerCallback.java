/*
 * Callback for a click on a building marker, given the building's index.
 */
package com.norralin.map;

/**
 * Receives the building index of a clicked marker (-1 if none matches) and returns whether the
 * click is consumed.
 */
public interface BuildingMarkerCallback {

	boolean onBuildingMarkerClick(int index);

}

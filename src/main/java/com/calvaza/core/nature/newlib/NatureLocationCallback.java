/*
 * Receives status codes, positions, errors and orientation readings from the location engine.
 */
package com.calvaza.core.nature.newlib;

public interface NatureLocationCallback{
    void onStatusCode(int status);

    void onLocation(Position position);

    void onError(String reason, int errorCode);

    void onFloorChanged(int value);
}

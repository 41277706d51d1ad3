/*
 * Receives processed scan bytes and the access-point count from ScanResultReceiver.
 */
package com.calvaza.core.nature.newlib;

interface PositionListener
{
    void onPositionData(byte[] position, int numOfWifis);
}

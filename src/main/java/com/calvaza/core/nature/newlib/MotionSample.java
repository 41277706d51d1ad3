/*
 * Snapshot of one set of readings: three magnetometer axes, azimuth, pitch and roll taken from
 * Vector3's x, y and z, plus pressure and light.
 */
package com.calvaza.core.nature.newlib;

final class MotionSample
{
    float pressure;
    float magX;
    float magY;
    float magZ;
    float azimuth;
    float pitch;
    float roll;
    float light;

    MotionSample(float[] mag, Vector3 orientation, float pressure, float light)
    {
        // mag needs at least three elements.
        this.magX = mag[0];
        this.magY = mag[1];
        this.magZ = mag[2];
        this.azimuth = orientation.x;
        this.pitch = orientation.y;
        this.roll = orientation.z;
        this.pressure = pressure;
        this.light = light;
    }
}

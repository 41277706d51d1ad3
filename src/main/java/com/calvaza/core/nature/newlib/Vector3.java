/*
 * Plain mutable holder of three floats, which MotionSample reads as azimuth, pitch and roll.
 */
package com.calvaza.core.nature.newlib;

final class Vector3
{
    float x;
    float y;
    float z;
}

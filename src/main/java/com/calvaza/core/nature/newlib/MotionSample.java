package com.calvaza.core.nature.newlib;

/**
 * Copies the values at construction, so later changes to the source array or vector are not seen.
 */
final class MotionSample
{
    float angle;
    float accX;
    float accY;
    float accZ;
    float meanX;
    float meanY;
    float meanZ;
    float threshold;

    MotionSample(float[] accTmp, Vector3 mean, float angle, float threshold)
    {
        // accTmp needs at least three elements.
        this.accX = accTmp[0];
        this.accY = accTmp[1];
        this.accZ = accTmp[2];
        this.meanX = mean.x;
        this.meanY = mean.y;
        this.meanZ = mean.z;
        this.angle = angle;
        this.threshold = threshold;
    }
}

/*
 * Mutable record of one valley-to-peak swing that StepDetector rewrites in place; of its fields,
 * only endTime is read, for the 450 ms spacing check.
 */
package com.calvaza.core.nature.newlib;

final class SamplePoint
{
    private long startTime;
    private long endTime;

    private float startValue;
    private float endValue;

    long getEndTime()
    {
        return endTime;
    }

    void set(long startTime, long endTime, float startValue, float endValue)
    {
        this.endTime = endTime;

        this.startTime = startTime;
        this.startValue = startValue;
        this.endValue = endValue;
    }
}

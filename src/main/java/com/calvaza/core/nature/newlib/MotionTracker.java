/*
 * Smooths raw accelerometer axes with an exponential filter and takes the vector length. It feeds
 * that length, with the current wall-clock time in milliseconds, into a StepDetector, whose sample
 * counts reach the listener set here. Call onAccel once per reading; the filter state starts at
 * zero and carries over between calls.
 */
package com.calvaza.core.nature.newlib;

public final class MotionTracker
{
    /**
     * Static, so constructing any tracker resets it for every instance.
     */
    static long startTime;

    private float magnitude;
    private float[] smoothed = new float[3];
    private StepDetector detector;

    public MotionTracker()
    {
        startTime = System.currentTimeMillis();
        detector = new StepDetector();
    }

    private void computeMagnitude(float x, float y, float z)
    {
        magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        detector.update(magnitude, System.currentTimeMillis());
    }

    public void onAccel(float x, float y, float z)
    {
        // Each axis moves 45% of the way toward the new reading: from 0, two readings of 10 give
        // 4.5, then 4.5 + 5.5 * 0.45 = 6.975.
        smoothed[0] = smoothed[0] + (x - smoothed[0]) * 0.45F;
        smoothed[1] = smoothed[1] + (y - smoothed[1]) * 0.45F;
        smoothed[2] = smoothed[2] + (z - smoothed[2]) * 0.45F;
        computeMagnitude(smoothed[0], smoothed[1], smoothed[2]);
    }

    public void setListener(SampleCountListener listener)
    {
        detector.setListener(listener);
    }
}

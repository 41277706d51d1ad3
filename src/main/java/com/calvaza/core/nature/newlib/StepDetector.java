/*
 * Turns a stream of acceleration magnitudes into swing samples by switching between a peak search
 * and a valley search. When an upturn ends a valley that follows a recent peak, it records a
 * valley-to-peak sample and tells the listener the running count. Each update compares the new
 * value with the previous one, so every decision applies to the previous reading and its
 * timestamp. Recent samples are kept in a small reused array, and only the latest is read, to keep
 * accepted peaks more than 450 ms after the last sample.
 */
package com.calvaza.core.nature.newlib;

final class StepDetector
{
    private static final int SAMPLE_POINT_COUNT = 3;
    private SampleCountListener listener;
    private float lastValue;
    private float valley;
    private float peak;
    private long valleyTime;
    private long currentTime;
    private SamplePoint[] samples;
    /**
     * Only ever reaches 2; from then on, new samples are written through slot 2.
     */
    private int filledSlots;
    private int sampleCount = 0;
    private long peakTime;
    private boolean inPeak;

    StepDetector()
    {
        samples = new SamplePoint[SAMPLE_POINT_COUNT];
        for (int i = 0; i < samples.length; i++)
        {
            samples[i] = new SamplePoint();
        }
    }

    /**
     * Once two slots are filled, the references shift down and the new values go into slot 2's
     * object, which slot 1 now also refers to. So getLatestSample, reading slot filledSlots - 1 =
     * 1, returns the newest sample.
     */
    private void addSample(long startTime, long endTime, float startValue, float endValue)
    {
        if (filledSlots < 2)
        {
            samples[filledSlots].set(startTime, endTime, startValue, endValue);
            filledSlots++;
        }
        else
        {
            samples[0] = samples[1];
            samples[1] = samples[2];
            samples[2].set(startTime, endTime, startValue, endValue);
        }
        sampleCount++;

        if (listener != null)
        {
            listener.onSampleCount(sampleCount);
        }
    }

    /**
     * Non-null whenever sampleCount is non-zero, because addSample raises both together; update
     * relies on this.
     */
    SamplePoint getLatestSample()
    {
        return filledSlots != 0 ? samples[filledSlots - 1] : null;
    }

    /**
     * Timestamps are the wall-clock milliseconds MotionTracker passes in. At the start inPeak is
     * false and valley, valleyTime and lastValue are 0, so the first upturn only sets a valley at
     * time 0.
     */
    void update(float value, long eventTimestamp)
    {

        if (inPeak)
        {
            // A peak is the previous reading when the value turns down while that reading stands
            // between 0.4 and 25 above the last valley. Example: valley 8.5, previous 9.0 and new
            // 8.8 give a rise of 0.5, so the peak becomes 9.0.
            if (value < lastValue && lastValue - valley > 0.4F && lastValue - valley < 25.0F)
            {
                if (sampleCount != 0)
                {
                    // only accept a peak more than 450 ms after the latest sample point
                    if (((this.currentTime - getLatestSample().getEndTime()) > 450L))
                    {
                        peak = lastValue;
                        peakTime = currentTime;
                    }
                }
                else
                {
                    peak = lastValue;
                    peakTime = currentTime;
                }

                // The search flips to valleys whether or not the peak was stored, so a rejected
                // peak leaves the older peak and peakTime in place.
                inPeak = !inPeak;
            }
        }
        else
        {
            // A sample needs the order valley, then peak, then now, and less than 1000 ms from the
            // previous valley to this one. It also needs a drop of between 0.4 and 25 from the
            // peak.
            if (value > lastValue && valleyTime < peakTime && peakTime < currentTime && (currentTime - valleyTime) < 1000 && peak - lastValue > 0.4F && peak - lastValue < 25.0F)
            {
                // Passes the old valley, with the gap since it as the first value, before valley
                // and valleyTime move to this reading.
                addSample(currentTime - valleyTime, peakTime, valley, peak);
                valley = lastValue;
                valleyTime = currentTime;
                inPeak = !inPeak;
            }
            else if (value > lastValue)
            {
                // Any other upturn still marks a new valley, so the next peak is measured from
                // here.
                valley = lastValue;
                valleyTime = currentTime;
                inPeak = !inPeak;
            }

        }

        // Stored after the checks, so the next call treats this reading as the previous one.
        currentTime = eventTimestamp;
        lastValue = value;
    }

    void setListener(SampleCountListener listener)
    {
        this.listener = listener;
    }

}

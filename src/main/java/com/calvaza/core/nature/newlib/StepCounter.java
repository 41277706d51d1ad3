/*
 * Drives a calibration flow from gyroscope swings. Once startCalibration() is called, it tracks
 * the first value of each gyroscope event for alternating maxima above 5 and minima below -2, and
 * listener callbacks report progress, success and sensor accuracy. It registers itself as its own
 * sensor listener through SensorBase, which its annotation limits to the gyroscope and
 * magnetometer. Magnetometer events reach onSensorChanged but are ignored there, and registration
 * failures and debug messages are discarded.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

@SensorTypes(sensors = "gyr, mag")
public final class StepCounter extends SensorBase implements SensorEventListener
{

    private int peakCount = 0;
    private int valleyCount = 0;
    private float peakValue = 0;
    private long peakTime = 0;
    private float valleyValue = 0;
    private long valleyTime = 0;
    private CalibrationListener calibrationListener;
    /**
     * Eight peaks and eight valleys make a successful calibration, and progress is (valleys +
     * peaks) / 16.
     */
    private int minPeaks = 8;
    /**
     * A maximum counts only if it is above 5, and a minimum only if it is below -2, in the
     * gyroscope's own units.
     */
    private float peakThreshold = 5;
    private float valleyThreshold = -2;
    /**
     * Switches the search between a maximum and a minimum; it starts with a maximum.
     */
    private boolean expectingPeak = true;
    private boolean calibrating = false;


    public StepCounter(Context context)
    {
        super(context);
        this.setSensorListener(this);
    }

    /**
     * Does not clear counts left from before. calibrating is never set back to false, so after a
     * success the counting starts over.
     */
    public void startCalibration()
    {
        calibrating = true;
        expectingPeak = true;
    }

    public void setListener(CalibrationListener listener)
    {
        this.calibrationListener = listener;
    }

    /**
     * Registration failures from SensorBase.register are dropped here.
     */
    @Override
    public void log(String message, int sensorType)
    {

    }

    // logging is disabled
    private static void debugLog(String msg)
    {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // calibrationListener is used without a null check here, so setListener must come before
        // sensors are registered.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
        {
            calibrationListener.onCalibrationStarted();
        }
        else
        {
            // Every accuracy level other than HIGH, for either registered sensor, is reported as
            // unreliable.
            calibrationListener.onUnreliable();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (!calibrating)
        {
            return;
        }


        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
        {
            float[] values = event.values;

            // Success is checked at the start of the gyroscope event after the eighth valley. All
            // counters, extremes and times are then cleared, so a new round begins.
            if (peakCount >= minPeaks && valleyCount >= minPeaks)
            {
                debugLog("calibration success");
                if (calibrationListener != null)
                {
                    calibrationListener.onCalibrated();
                }
                peakValue = 0;
                valleyValue = 0;
                peakCount = 0;
                valleyCount = 0;
                peakTime = 0;
                valleyTime = 0;
            }

            // Find local maximum
            if (expectingPeak)
            {
                // A maximum is confirmed on the first reading that does not exceed the running
                // highest, provided that highest is above 5. Example: readings 3, 6, 7, 6 raise
                // peakValue to 7, and the final 6 counts a peak and switches to the minimum
                // search.
                if (peakValue < values[0])
                {
                    peakValue = values[0];
                }
                else if (peakValue > peakThreshold)
                {
                    debugLog("peakNum=" + peakCount);
                    peakCount++;
                    peakTime = System.currentTimeMillis();
                    expectingPeak = !expectingPeak;
                }
            }
            else
            {
                // Find local minimum
                if (valleyValue > values[0])
                {
                    valleyValue = values[0];
                }
                else if (valleyValue < valleyThreshold)
                {
                    debugLog("valleyNum=" + valleyCount);
                    // This mirrors the maximum search: after a peak, readings -1, -3, -2 lower
                    // valleyValue to -3, and the -2 confirms a valley because -3 is below -2.
                    valleyCount++;
                    valleyTime = System.currentTimeMillis();
                    expectingPeak = !expectingPeak;

                    if (calibrationListener != null)
                    {
                        // Example: the first valley after one peak reports 2 / 16 = 0.125, and the
                        // eighth valley reports 1.0.
                        calibrationListener.onProgress(((float) (valleyCount + peakCount) / (minPeaks * 2)));

                    }


                    // A valley confirmed more than 3500 ms after the preceding peak discards all
                    // counts and restarts with a maximum search; the progress for that valley has
                    // already been reported.
                    if (valleyTime - peakTime > 3500)
                    {
                        valleyCount = 0;
                        peakCount = 0;
                        expectingPeak = true;
                        debugLog("reset to 0");
                    }


                    // Both extremes restart at 0 for the next cycle; peakValue is not cleared when
                    // a peak is confirmed, only here.
                    peakValue = 0;
                    valleyValue = 0;
                }
            }
        }
    }

    /**
     * Does nothing; detaching the sensors is done through unregister().
     */
    public void release()
    {

    }
}

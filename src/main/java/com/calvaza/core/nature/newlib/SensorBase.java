/*
 * Picks device sensors for a subclass from its SensorTypes annotation and attaches or detaches one
 * shared SensorEventListener to them. The order of use is: construct, which looks the sensors up;
 * setSensorListener; then register() and unregister(). Registration failures go to the subclass's
 * log method rather than being thrown.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class SensorBase
{
    private final SensorManager sensorManager;

    /**
     * Each sensor field stays null unless the subclass's SensorTypes string names it.
     */
    private Sensor accSensor;
    private Sensor pressureSensor;
    private Sensor orientSensor;
    private Sensor magSensor;
    private Sensor gyroSensor;
    private SensorEventListener listener;

    /**
     * The annotation is read from the runtime class, so it must sit on the concrete subclass; with
     * no annotation or an empty string, no sensor is looked up. Names match by substring, so
     * StepCounter's "gyr, mag" selects only the gyroscope and the magnetometer.
     */
    public SensorBase(Context context)
    {
        SensorTypes sensorTypes = getClass().getAnnotation(SensorTypes.class);
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        if (sensorTypes != null)
        {
            String sensorString = sensorTypes.sensors();

            if (!sensorString.equals(""))
            {
                if (sensorString.contains("mag"))
                {
                    magSensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                }

                if (sensorString.contains("acc"))
                {
                    accSensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }

                if (sensorString.contains("ori"))
                {
                    orientSensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }

                if (sensorString.contains("pres"))
                {
                    pressureSensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_PRESSURE);
                }

                if (sensorString.contains("gyr"))
                {
                    gyroSensor = sensorManager
                            .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                }
            }
        }
    }

    /**
     * Must be called before register(); StepCounter passes itself from its constructor.
     */
    public final void setSensorListener(SensorEventListener l)
    {
        listener = l;
    }

    /**
     * Receives a message and the sensor type each time register() cannot attach to a sensor.
     */
    public abstract void log(String str, int sensorType);

    /**
     * Attaches the one listener to all five sensor fields at the normal delay, including fields
     * left null, and reports each registration that returns false through log; nothing is retried.
     * With no listener it throws IllegalStateException; with no SensorManager it returns quietly.
     */
    public void register()
    {
        if (listener == null)
        {
            throw new IllegalStateException("Must register SensorEventListener "
                    + "ahead of onResume() by invoking registerSensorEventListener().");
        }

        if (sensorManager == null)
        {
            return;
        }

        if (!sensorManager.registerListener(listener, magSensor,
                SensorManager.SENSOR_DELAY_NORMAL))
        {
            log("mag sensor can't be registered", Sensor.TYPE_MAGNETIC_FIELD);
        }

        if (!sensorManager.registerListener(listener, accSensor,
                SensorManager.SENSOR_DELAY_NORMAL))
        {
            log("acc sensor can't be registered", Sensor.TYPE_ACCELEROMETER);
        }

        if (!sensorManager.registerListener(listener, pressureSensor,
                SensorManager.SENSOR_DELAY_NORMAL))
        {
            log("pressure sensor can't be registered", Sensor.TYPE_PRESSURE);
        }

        if (!sensorManager.registerListener(listener, orientSensor,
                SensorManager.SENSOR_DELAY_NORMAL))
        {
            log("orientation sensor can't be registered",
                    Sensor.TYPE_ORIENTATION);
        }

        if (!sensorManager.registerListener(listener, gyroSensor,
                SensorManager.SENSOR_DELAY_NORMAL))
        {
            log("gyroscope sensor can't be registered", Sensor.TYPE_GYROSCOPE);
        }
    }

    /**
     * Does nothing when there is no manager or no listener; otherwise it detaches the listener
     * from the same five fields that register() uses.
     */
    public void unregister()
    {
        if (sensorManager == null || listener == null)
        {
            return;
        }

        sensorManager.unregisterListener(listener, magSensor);
        sensorManager.unregisterListener(listener, accSensor);
        sensorManager.unregisterListener(listener, pressureSensor);
        sensorManager.unregisterListener(listener, orientSensor);
        sensorManager.unregisterListener(listener, gyroSensor);
    }
}

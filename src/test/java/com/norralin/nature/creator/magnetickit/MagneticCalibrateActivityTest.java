/*
 * Feeds MagneticCalibrateActivity sensor events through Robolectric's sensor shadows and checks
 * what the screen shows and starts. The sensors are added to the shadow sensor manager before the
 * activity is built, so they already exist when the screen looks for them. One test sends eight
 * turns of gyroscope readings and sees the progress reach 100.0%; one more reading then finishes
 * calibration. The other test calls the screen's listener with accuracy changes and checks the
 * skip button.
 */
package com.norralin.nature.creator.magnetickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.norralin.nature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MagneticCalibrateActivityTest {

    @Test
    public void eightFigureTurnsReachHundredPercentThenOpenCollection() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowSensors.addSensor(gyro);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        MagneticCalibrateActivity activity = Robolectric.buildActivity(MagneticCalibrateActivity.class).setup().get();

        // each turn of the wrist: the gyroscope's x rises above 5, falls, drops below -2, rises
        for (int turn = 0; turn < 8; turn++) {
            // Four events per turn, 32 in all; eight such turns take the text to 100.0%.
            for (float x : new float[] {6, 0, -3, 0}) {
                shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(gyro).setValues(new float[] {x, 0, 0}).build());
            }
        }
        assertEquals("100.0%", ((TextView) activity.findViewById(R.id.tvShow)).getText().toString());
        // Reaching 100% does not close the screen by itself; another gyroscope event is still
        // needed.
        assertTrue(!activity.isFinishing());

        // the next gyroscope event reports the calibration done
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyro).setValues(new float[] {0, 0, 0}).build());
        // Runs the work the screen posted, which finishes it and starts collection.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(MagneticCollectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // ctime is the time stamp the main screen checks to decide whether a floor tap may skip
        // calibration.
        assertTrue(activity.getSharedPreferences("NatureCreator", Context.MODE_PRIVATE).getLong("ctime", 0) > 0);
        // Completion also vibrates for 1500 ms.
        assertEquals(1500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void theSkipButtonShowsWhileTheCompassIsInaccurate() {
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(magnetic);
        MagneticCalibrateActivity activity = Robolectric.buildActivity(MagneticCalibrateActivity.class).setup().get();
        View skip = activity.findViewById(R.id.btnSkip);

        // Only the magnetic sensor is added in this test, and the first registered listener is the
        // screen's; low accuracy shows the skip button and high accuracy hides it.
        shadowSensors.getListeners().get(0).onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertEquals(View.VISIBLE, skip.getVisibility());
        shadowSensors.getListeners().get(0).onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(View.GONE, skip.getVisibility());
    }
}

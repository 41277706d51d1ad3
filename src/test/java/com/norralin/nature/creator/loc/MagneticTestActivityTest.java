package com.norralin.nature.creator.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.core.nature.newlib.LocatorTest;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;
import com.norralin.nature.creator.magnetickit.MagneticKitApplication;
import com.norralin.nature.creator.view.HorizontalListView;
import com.norralin.stub.CollectedData;
import com.norralin.stub.StandIns;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The positioning test screen as the collection screen starts it: building and floor in the application,
 * the location type as the settings screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class MagneticTestActivityTest {

    /**
     * Holds the plan image, which is removed after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private MagneticKitApplication app;
    private ActivityController<MagneticTestActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = (MagneticKitApplication) RuntimeEnvironment.getApplication();
        // Robolectric's sensor manager starts with no sensors, so the three the screen uses are
        // added here.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        VBuilding building = new VBuilding();
        // The wifi test stores its upload under the same 7002, which ties those rows to this
        // building.
        building.buildingType = 7002;
        building.name = "Mall";
        File image = dir.newFile("plan.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", image);
        for (int n = 1; n <= 3; n++) {
            // as the main screen hands floors on: the downloaded plan loaded before the screen starts
            VFloor floor = new VFloor(image.getPath());
            floor.floorNumber = n;
            floor.floorName = "F" + n;
            // Loading here matches how the main screen hands floors on, with their images already
            // loaded.
            floor.loadImage(floor.jsonData);
            building.addFloor(n, floor);
        }
        app.setBuilding(building);
        // Floor 2 is current, so the floor button opens on F2.
        app.setFloor(2);
    }

    @After
    public void tearDown() {
        // Null when a test has already destroyed its screen and cleared the field.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensOnTheFloorWithTheStripAndTheWalkingHint() {
        app.getUserInfo().setEmail("walker@example.com");
        // The location mode is stored per user under "LOC_KEY" followed by the e-mail. The screen
        // must read 1 from there into the static locMode.
        app.getSharedPreferences("LOC", 0).edit().putInt("LOC_KEY" + "walker@example.com", 1).commit();

        controller = Robolectric.buildActivity(MagneticTestActivity.class,
                new Intent(app, MagneticTestActivity.class)).setup();
        MagneticTestActivity activity = controller.get();
        // Lets posted work finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MagneticTestActivity.locMode);
        assertEquals("Mall", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        HorizontalListView strip = activity.findViewById(R.id.floorView);
        // One strip entry per floor of the building, so three here.
        assertEquals(3, strip.getAdapter().getCount());
        assertEquals("F2", ((Button) activity.findViewById(R.id.btnChangefloor)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.walkHintLayout).getVisibility());
    }

    /**
     * Behind the key gate (the stand-in refuses the key; the test sets the key manager's status valid
     * before the screen starts its locator): the wifi locator gets the uploaded row nearest the scan from
     * the positioning stand-in, and the screen follows it.
     */
    @Test
    public void wifiPositionsEndTheWalkingHintAndMoveTheMapToTheirFloor() throws Exception {
        CollectedData.WifiRow row = new CollectedData.WifiRow();
        // This row is in area 3 at (640, 410) with one access point at -50 dBm. The scan below
        // hears the same address at -52, so this is the nearest stored row.
        row.area = 3;
        row.x = 640;
        row.y = 410;
        row.levels.put("0a:00:00:00:00:01", -50);
        CollectedData.Upload upload = new CollectedData.Upload();
        upload.wifis.add(row);
        StandIns.start().collectedData.store(7002, upload, true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>(
                List.of(ShadowScanResult.newInstance("a", "0a:00:00:00:00:01", "", -52, 2412))));
        app.getSharedPreferences("LOC", 0).edit()
                .putInt("LOC_KEY" + app.getUserInfo().getEmail(), 3).commit();
        LocatorTest.setKeyValid(app, true);
        try {
            controller = Robolectric.buildActivity(MagneticTestActivity.class,
                    new Intent(app, MagneticTestActivity.class)).setup();
            MagneticTestActivity activity = controller.get();
            // Robolectric sends no scan broadcast by itself. This one makes the locator read the
            // scan results set above.
            activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            View hint = activity.findViewById(R.id.walkHintLayout);
            // Polls up to 100 times at 100 ms, about 10 s in all, until the fix hides the walking
            // hint.
            for (int i = 0; i < 100 && hint.getVisibility() == View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, hint.getVisibility());
            String text = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
            // The text must begin with the stored row's coordinates as floats, which shows the fix
            // is that row.
            assertTrue(text, text.startsWith("Position: x=640.0, y=410.0"));
            // Area 3 of the row must move the screen to the third floor.
            assertEquals("F3", ((Button) activity.findViewById(R.id.btnChangefloor)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the key is always set back to refused.
            LocatorTest.setKeyValid(app, false);
        }
    }

    /** As after the process was ended in the background: a new application has no mode, the saved state remains. */
    @Test
    public void aScreenRecreatedTwiceAfterTheProcessEndedKeepsItsFloor() {
        controller = Robolectric.buildActivity(MagneticTestActivity.class,
                new Intent(app, MagneticTestActivity.class)).setup();
        // There are two rounds because the second saves the state of a screen that was itself
        // restored. The restored screen must therefore write the floor back into the state it
        // saves.
        for (int i = 0; i < 2; i++) {
            Bundle saved = new Bundle();
            controller.saveInstanceState(saved).pause().stop().destroy();
            // Clearing floor and building stands for a new process whose application has lost
            // them, so only the bundle still holds the floor.
            app.setFloor(0);
            app.setBuilding(null);
            controller = Robolectric.buildActivity(MagneticTestActivity.class,
                    new Intent(app, MagneticTestActivity.class)).setup(saved);
        }
        assertEquals("F2", ((Button) controller.get().findViewById(R.id.btnChangefloor)).getText().toString());
    }

    /** The wifi locator's scan lock is taken at each resume and let go when the screen closes. */
    @Test
    public void aPauseAndResumeLeaveNoWifiLockHeldOnceTheScreenCloses() {
        app.getSharedPreferences("LOC", 0).edit()
                .putInt("LOC_KEY" + app.getUserInfo().getEmail(), 3).commit();
        controller = Robolectric.buildActivity(MagneticTestActivity.class,
                new Intent(app, MagneticTestActivity.class)).setup();
        WifiManager wifi = (WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE);
        // The two resumes take the lock twice, and after destroy none may still be held.
        controller.pause().resume().pause().stop().destroy();
        // Cleared so that tearDown does not destroy the screen a second time.
        controller = null;
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }

    /** A device that runs out of memory on the last hint frame shows the first frame, still. */
    @Test
    @Config(shadows = LowMemoryBitmapFactory.class)
    public void runningOutOfMemoryOnTheHintFramesShowsTheFirstFrame() {
        controller = Robolectric.buildActivity(MagneticTestActivity.class,
                new Intent(app, MagneticTestActivity.class)).setup();
        ImageView walk = controller.get().findViewById(R.id.imgWalk);
        // Even with the failure on the last frame, the first frame must still be shown.
        assertNotNull(walk.getDrawable());
    }

    @Implements(BitmapFactory.class)
    public static class LowMemoryBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
            if (id == R.drawable.loc_hint_anime_12) {
                throw new OutOfMemoryError();
            }
            return ShadowBitmapFactory.decodeResource(res, id, options);
        }
    }
}

/*
 * Runs MagneticCollectActivity against a two-floor building that setUp puts into the application.
 * Blank floor pictures are written where the screen loads them, and magnetic, accelerometer and
 * orientation sensors come from Robolectric's shadows. A walk sets the map surface's centre and
 * clicks draw twice, taps record to start, sends magnetic events at least 100 ms apart, and taps
 * record again; stopAndWaitForSave then waits until recordValues is empty. The tests read the
 * result from the screen's database (mag and wifi tables, countRules per floor), its ruleSets
 * routes, the cloud rows in StandIns' collectedData, and private fields by reflection. tearDown
 * destroys any open screen and resets AuthManager's static superuser flag.
 */
package com.norralin.nature.creator.magnetickit;

import static com.norralin.nature.ScreenTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.data.route.Route;
import com.norralin.nature.creator.widget.CollectMapSurface;
import com.norralin.stub.CollectedData;
import com.norralin.stub.StandIns;
import com.prilavan.widgetx.IdRes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The collect screen as the main screen opens it (MapReadyRunnable: building and floor in the
 * application, the floor picture in images/), with sensor events from Robolectric's sensor shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MagneticCollectActivityTest {

    /**
     * BUILDING is both the building's id and the key for its cloud rows; floors FLOOR and FLOOR +
     * 1 are made, and each walk sends SAMPLES magnetic events.
     */
    private static final int BUILDING = 7001, FLOOR = 1, SAMPLES = 10;

    private StandIns standIns;
    private ShadowSensorManager sensors;
    private Sensor magnetic, accelerometer;
    private ActivityController<MagneticCollectActivity> controller;
    private MagneticCollectActivity activity;

    @Before
    public void setUp() throws Exception {
        // Kept for its collectedData, which holds the rows that uploads send to the cloud.
        standIns = StandIns.start();
        AppConfig.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Sensors are added before any activity is built so the screen finds them when it
        // registers.
        sensors.addSensor(magnetic);
        sensors.addSensor(accelerometer);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

        VBuilding building = new VBuilding();
        building.buildingType = BUILDING;
        FileStorage files = new FileStorage("NatureCreator");
        // Two floors, 1 and 2, so the floor strip has a second entry to switch to.
        for (int number = FLOOR; number <= FLOOR + 1; number++) {
            VFloor floor = new VFloor((String) null);
            floor.floorNumber = number;
            floor.floorName = "F" + number;
            floor.title = "plan" + number;
            floor.scale = 10;
            building.addFloor(number, floor);
            // A 400x300 blank JPEG is written under images/ with the hex name of the floor title,
            // where the screen loads its floor picture.
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                    new File(files.getOrCreateDir("images/") + files.toHexName(floor.title) + ".jpg"));
        }
        MagneticKitApplication app = (MagneticKitApplication) context;
        app.setBuilding(building);
        // Floor 1 is open when the screen starts.
        app.setFloor(FLOOR);
    }

    @After
    public void tearDown() throws Exception {
        // Null when no screen was started or a test has already destroyed it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // superUser is static, so a superuser test would carry over into the next one without this
        // reset.
        setSu(false);
    }

    @Test
    public void recordingNeedsTwoPointsAndSavesTheWalkWithItsScans() throws Exception {
        start();
        // the floor strip shows the building's floors, the open one highlighted
        assertEquals("F1", ((TextView) activity.floorList.getSelectedView()).getText().toString());
        View record = activity.findViewById(R.id.imgBtnRecordMarks);
        // With only one point drawn, record does not start.
        drawPoint(100, 100);
        tap(record);
        assertFalse(activity.collecting);

        // A second point makes a line, and record now starts collecting.
        drawPoint(200, 100);
        tap(record);
        assertTrue(activity.collecting);
        // Two access points, one at -60 and a weaker one at -80.
        ScanResult near = scan("aa:bb:cc:dd:ee:01", -60), far = scan("aa:bb:cc:dd:ee:02", -80);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>(List.of(near, far)));
        // Half the samples come before the scan broadcast and half after, so the scan falls
        // between samples 5 and 6 of the line.
        recordSamples(SAMPLES / 2);
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        recordSamples(SAMPLES - SAMPLES / 2);
        stopAndWaitForSave();

        // the samples are spread along the drawn line, ends as its nodes
        assertEquals(SAMPLES, activity.db.countRules(FLOOR));
        Cursor mag = activity.db.query("select x, y, line, node from mag order by rule");
        float lastX = 0;
        while (mag.moveToNext()) {
            assertEquals(1, mag.getInt(2));
            assertEquals(100f, mag.getFloat(1), 0.01f);
            assertTrue(mag.getFloat(0) > lastX);
            lastX = mag.getFloat(0);
        }
        mag.close();
        // The line is stored as Route 1 with the two drawn points in order.
        Route line = (Route) activity.ruleSets.get(0);
        assertEquals(1, line.index);
        assertEquals("[PointF(100.0, 100.0), PointF(200.0, 100.0)]", line.points.toString());

        // one scan, its weak access point dropped, placed between the samples around it
        Cursor wifi = activity.db.query("select mal_0, mal_1, infos, x, line from wifi");
        assertTrue(wifi.moveToFirst());
        // mal_0 holds the kept access point as its address and level; mal_1 is empty because the
        // -80 point was dropped.
        assertEquals("aa:bb:cc:dd:ee:01:-60", wifi.getString(0));
        assertEquals(null, wifi.getString(1));
        // infos packs the six address bytes followed by the level's magnitude, here 60 for -60.
        assertArrayEquals(new byte[] {(byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, 1, 60},
                wifi.getBlob(2));
        assertTrue(wifi.getFloat(3) > 100 && wifi.getFloat(3) < 200);
        assertEquals(1, wifi.getInt(4));
        wifi.close();
    }

    @Test
    public void deletingALineKeepsTheOtherAndCleaningAFloorEmptiesOnlyThatFloor() throws Exception {
        start();
        // Two walks make two lines on floor 1, with 10 samples each.
        walk(new PointF(100, 100), new PointF(200, 100));
        walk(new PointF(100, 200), new PointF(300, 200));
        assertEquals(2 * SAMPLES, activity.db.countRules(FLOOR));

        Menu menu = shadowOf(activity).getOptionsMenu();
        // The first options item opens the list of recorded lines in allContainer; a second of
        // idle lets it show.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.allContainer.getVisibility());
        ListView lines = activity.findViewById(R.id.descListView);
        View row = lines.getAdapter().getView(0, null, lines);
        // The lines are numbered 1 and 2 and their listed order is not assumed, so the deleted
        // index is read first.
        int deleted = ((Route) lines.getAdapter().getItem(0)).index;
        row.findViewById(R.id.btnDelete).performClick();
        clickDialogButton(IdRes.btnPositive);
        assertEquals(SAMPLES, activity.db.countRules(FLOOR));
        assertEquals(1, activity.ruleSets.size());
        // The remaining line's index is 3 minus the deleted one: deleting 1 leaves 2, and deleting
        // 2 leaves 1.
        assertEquals(3 - deleted, ((Route) activity.ruleSets.get(0)).index);

        // a walk on the second floor, picked on the floor strip, then that floor cleaned
        View second = activity.floorList.getChildAt(1);
        int[] at = new int[2];
        // Touching the strip 2 px inside its second child's screen position selects floor 2 as a
        // finger would.
        second.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        activity.floorList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        activity.floorList.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(FLOOR + 1, activity.currentFloor);
        // This walk is stored under floor 2 because that floor is now current.
        walk(new PointF(50, 50), new PointF(50, 250));
        assertEquals(SAMPLES, activity.db.countRules(FLOOR + 1));

        // Neutral then positive clears only the current floor: floor 2 empties, ruleSets empties,
        // and floor 1 keeps its 10 samples.
        activity.findViewById(R.id.btnCleanData).performClick();
        clickDialogButton(IdRes.btnNeutral);
        clickDialogButton(IdRes.btnPositive);
        assertEquals(0, activity.db.countRules(FLOOR + 1));
        assertEquals(0, activity.ruleSets.size());
        assertEquals(SAMPLES, activity.db.countRules(FLOOR));
    }

    @Test
    public void goingToTestUploadsTheStoredRowsAndCloudDeleteRemovesThem() throws Exception {
        start();
        walk(new PointF(100, 100), new PointF(200, 100));
        // Cloud rows for the building are removed first, so the counts below see only this upload.
        CollectedData cloud = standIns.collectedData;
        cloud.delete(BUILDING);

        // Going to test uploads the rows and then starts the tutorial; waitFor polls until some
        // activity has been started.
        activity.findViewById(R.id.goTestingBtn).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(PositionTutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // dbUpdate is false once the stored rows are sent.
        assertFalse(activity.prefs.getBoolean("dbUpdate", true));
        List<CollectedData.MagRow> mags = cloud.mags(BUILDING);
        assertEquals(SAMPLES, mags.size());
        Cursor mag = activity.db.query("select x, y, line, rule from mag order by rule");
        // Cloud rows come back in rule order, each matching the local row at the same position,
        // all on floor 1.
        for (CollectedData.MagRow row : mags) {
            assertTrue(mag.moveToNext());
            assertEquals(mag.getFloat(0), row.x, 0f);
            assertEquals(mag.getFloat(1), row.y, 0f);
            assertEquals(mag.getInt(2), row.line);
            assertEquals(mag.getInt(3), row.rule);
            assertEquals(FLOOR, row.area);
        }
        mag.close();
        // The walk's last sample is marked with isEnd 1.
        assertEquals(1, mags.get(SAMPLES - 1).isEnd);

        // only a superuser gets the clean-cloud button
        setSu(true);
        activity.findViewById(R.id.btnCleanData).performClick();
        clickDialogButton(IdRes.btnNegative);
        clickDialogButton(IdRes.btnPositive);
        waitFor(new Condition() {
            public boolean met() {
                return cloud.count(BUILDING) == 0;
            }
        });
    }

    @Test
    public void aPanAfterAZoomMovesTheMapWithTheFinger() throws Exception {
        start();
        CollectMapSurface map = activity.mapSurface;
        // offset is the map's private pan offset, read before any gesture.
        float x = ((PointF) ReflectionHelpers.getField(map, "offset")).x;
        // two fingers spread from 100 to 200 px apart: the map is shown twice as large
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        // The first finger stays at x 100 while the second moves from 200 to 300, so the gap
        // between them grows from 100 to 200 px.
        touch(map, MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 100);
        touch(map, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        touch(map, MotionEvent.ACTION_POINTER_UP | second, 100, 100, 300, 100);
        touch(map, MotionEvent.ACTION_UP, 100, 100);
        // one finger moved 100 px then moves it 50 map pixels
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 200, 100);
        // The 100 px finger move divided by the scale of 2 gives 50 map pixels.
        assertEquals(x + 50, ((PointF) ReflectionHelpers.getField(map, "offset")).x, 0.01f);
    }

    /** A touch with one pointer per x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // One pointer per x, y pair; an unpaired last value is dropped by the integer division.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids 0, 1 and so on follow the pair order, matching pointer index 1 for the second
            // finger.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The obtain overload taking pointer arrays, with meta and button state 0 and precision 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void start() {
        // The idle runs what the screen posts while starting; the controller is kept so tearDown
        // can destroy it.
        controller = Robolectric.buildActivity(MagneticCollectActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setSu(boolean su) throws Exception {
        // the sign-in reply's "su" flag, as AuthManager keeps it
        Field superUser = AuthManager.class.getDeclaredField("superUser");
        superUser.setAccessible(true);
        superUser.setBoolean(null, su);
    }

    /** Adds a point at the map centre; Robolectric's SurfaceHolder gives no canvas, so the centre is set here. */
    private void drawPoint(float x, float y) {
        activity.mapSurface.getCenter().set(x, y);
        activity.findViewById(R.id.imgBtnDrawMarks).performClick();
    }

    private void walk(PointF from, PointF to) throws Exception {
        // Each walk draws a fresh two-point line before recording.
        drawPoint(from.x, from.y);
        drawPoint(to.x, to.y);
        tap(activity.findViewById(R.id.imgBtnRecordMarks));
        recordSamples(SAMPLES);
        stopAndWaitForSave();
    }

    private void recordSamples(int n) throws Exception {
        // One accelerometer event with gravity of 9.8 on z comes before any magnetic sample.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        for (int i = 0; i < n; i++) {
            // magnetic events closer than 75 ms are skipped
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // The 80 ms real sleep keeps the real gap above 75 ms as well, while the shadow clock
            // moves 100 ms.
            Thread.sleep(80);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                    .setValues(new float[] {20 + i, -5, -40}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
    }

    private void stopAndWaitForSave() throws Exception {
        // A second tap on record stops collecting.
        tap(activity.findViewById(R.id.imgBtnRecordMarks));
        assertFalse(activity.collecting);
        // The buffered samples are emptied once saved, so waiting for that keeps later reads from
        // seeing a partial save.
        waitFor(new Condition() {
            public boolean met() {
                return activity.recordValues.isEmpty();
            }
        });
    }

    private static ScanResult scan(String bssid, int level) {
        // Only BSSID and level are set; other fields keep their defaults.
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    /** A finger tap: it reaches the click listener only while the view is clickable. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up 10 ms apart at (1, 1), inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialogButton(int id) {
        // Clicks a button of the most recently shown dialog and runs what the click posts.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stoppingBeforeAnySampleSavesNothingAndTheNextWalkIsSaved() throws Exception {
        start();
        drawPoint(100, 100);
        drawPoint(200, 100);
        View record = activity.findViewById(R.id.imgBtnRecordMarks);
        // Record starts and stops with no samples sent in between.
        tap(record);
        assertTrue(activity.collecting);
        tap(record);
        assertFalse(activity.collecting);
        // An empty recording stores no rows, and the next walk still records and saves normally.
        assertEquals(0, activity.db.countRules(FLOOR));
        walk(new PointF(100, 100), new PointF(200, 100));
        assertEquals(SAMPLES, activity.db.countRules(FLOOR));
    }

    @Test
    public void confirmingAnEmptyThresholdKeepsTheCurrentOne() {
        start();
        // minRssi is static; its value before the edit is kept for comparison.
        int threshold = MagneticCollectActivity.minRssi;
        activity.findViewById(R.id.btnUploadToServer).performLongClick();
        activity.rssiText.performClick();
        activity.rssiEdit.setText("");
        // Confirming empty text keeps the previous threshold, shows it again and hides the editor.
        activity.rssiConfirmButton.performClick();
        assertEquals(threshold, MagneticCollectActivity.minRssi);
        assertEquals(threshold + "", activity.rssiText.getText().toString());
        assertEquals(View.GONE, activity.rssiEdit.getVisibility());
    }

    @Test
    public void closingTheScreenReleasesItsWifiLock() throws Exception {
        start();
        // wifiLock is private, so it is read by reflection.
        Field field = MagneticCollectActivity.class.getDeclaredField("wifiLock");
        field.setAccessible(true);
        WifiManager.WifiLock lock = (WifiManager.WifiLock) field.get(activity);
        // The screen holds the lock while it is open.
        assertTrue(lock.isHeld());
        controller.pause().stop().destroy();
        // Nulled so tearDown does not destroy the screen a second time.
        controller = null;
        assertFalse(lock.isHeld());
    }
}

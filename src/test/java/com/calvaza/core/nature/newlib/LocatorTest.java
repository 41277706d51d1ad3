/*
 * Robolectric tests drive the positioning library's locators with shadow sensors, shadow Wi-Fi
 * scans and loopback TCP servers, and check what a Recorder delegate hears. Each test forces the
 * key manager's validator open with setKeyValid, runs a locator or engine, then releases it and
 * forces the key back to refused so the next test starts gated. Results come from worker threads
 * and main-looper posts, so the tests poll with waitFor, which keeps idling the main looper while
 * it waits.
 */
package com.calvaza.core.nature.newlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;


import com.norralin.stub.CollectedData;
import com.norralin.stub.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The locators behind the key gate, which each test opens by its own call: the magnetic one against the
 * positioning stand-in (which answers with the uploaded row nearest the request), the wifi one against a
 * server that breaks its replies. The wifi locator on the test screen: MagneticTestActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start
public class LocatorTest {

    /**
     * The building and floor IDs shared by the parameters, the stored rows and the servers'
     * replies; they must agree within a test.
     */
    static final int BUILDING = 4711;
    static final int FLOOR = 2;

    /** What the screen is told, in order. */
    static class Recorder implements NatureLocationCallback {
        final List<Position> positions = new ArrayList<Position>();
        final List<Integer> codes = new ArrayList<Integer>();
        final List<Integer> errors = new ArrayList<Integer>();
        /**
         * Starts at -1 so a test can tell that nothing has been reported yet. onFloorChanged
         * writes here and the tests read it as the heading. It is volatile so that a write from
         * any thread is seen by the test thread.
         */
        volatile int heading = -1;

        public void onStatusCode(int status) { codes.add(status); }
        public void onLocation(Position position) { positions.add(position); }
        public void onError(String reason, int errorCode) { errors.add(errorCode); }
        public void onFloorChanged(int value) { heading = value; }
    }

    private Context context;
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty Recorder.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static BeaconSparseArray floors() {
        // as the test screen fills it: floor number, width, height, scale, angle
        BeaconSparseArray floors = new BeaconSparseArray();
        // Holds one entry, for FLOOR only. A position on any other floor, such as area 9 in the
        // last engine test, gets no angle offset.
        floors.addBeacon(FLOOR, 1000, 800, 2f, 30);
        return floors;
    }

    interface Condition {
        boolean met();
    }

    /**
     * Polls every 50 ms until the condition holds or ms milliseconds pass, running posted
     * main-looper tasks on each round so that callbacks posted to the main thread are delivered.
     * On timeout it returns silently and leaves the failure to the caller's assertions.
     */
    private static void waitFor(Condition done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle delivers anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells the engine of a scan and waits for its first position. */
    private void scanAndWaitForAPosition() throws InterruptedException {
        // Robolectric delivers this broadcast to the receivers registered for it, which then read
        // the scan results set on the shadow WifiManager.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor(new Condition() {
            public boolean met() {
                return !recorder.positions.isEmpty();
            }
        }, 8000);
    }

    /**
     * Once the key check has answered (the stand-in refuses), sets the key manager's status as a valid
     * answer would (2), or as a refusal (1). The app creates the key manager at its start; so does this.
     */
    public static void setKeyValid(Context context, boolean valid) throws InterruptedException {
        final SdkKeyManager keyManager = SdkKeyManager.getInstance(context);
        // Waits up to 5 s while the status is still 8, so the flags below are set only after the
        // key check has answered; on timeout it carries on anyway.
        waitFor(new Condition() {
            public boolean met() {
                return keyManager.getStatus() != 8;
            }
        }, 5000);
        // Reads the private keyVerifier field by reflection, so renaming that field breaks every
        // test here.
        CalvazaKeyValidator validator = ReflectionHelpers.getField(keyManager, "keyVerifier");
        // The flags are written directly; only valid differs between the true and false calls.
        validator.failed = false;
        validator.validated = true;
        validator.valid = valid;
    }

    /**
     * Builds one magnetic row on FLOOR at (x, y) with field (mx, my, mz). The id is x truncated,
     * so 120.7 would give 120 and rows with distinct whole x values get distinct ids.
     */
    private static CollectedData.MagRow magRow(float x, float y, float mx, float my, float mz) {
        CollectedData.MagRow row = new CollectedData.MagRow();
        row.area = FLOOR;
        row.id = (int) x;
        row.x = x;
        row.y = y;
        row.mx = mx;
        row.my = my;
        row.mz = mz;
        return row;
    }

    @Test
    public void magneticLocatorFedSensorEventsGetsTheNearestUploadedRow() throws Exception {
        CollectedData.Upload upload = new CollectedData.Upload();
        upload.mags.add(magRow(120f, 80f, 10f, -20f, 30f));
        upload.mags.add(magRow(300f, 220f, 40f, 5f, -35f));
        // Stores the rows under BUILDING, the same building the locator is created for below.
        StandIns.start().collectedData.store(BUILDING, upload, true);

        ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensors must be on the shadow manager before resume, which registers the locator's
        // listeners against them.
        sensors.addSensor(magnetic);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(orientation);

        CalvazaLocationParameters parameters = new CalvazaLocationParameters(BUILDING, FLOOR, floors(), 1);
        parameters.enableLight();
        Locator locator = Locator.create(context, parameters);
        locator.setDelegate(recorder);
        locator.resume(); // registers the sensors (the screen's onResume)
        setKeyValid(context, true);
        // The cast holds only if Locator.create returned a step locator for these parameters;
        // otherwise a ClassCastException fails the test.
        LocationWorker worker = new LocationWorker((AbstractStepLocator) locator);
        worker.start();
        try {
            // The assert follows with no looper idle, so the heading must be set during this call.
            // An azimuth of 100 minus the 30-degree angle from floors() gives 70.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[] {100f, 0f, 0f}).build());
            // heading on the floor plan: azimuth minus the floor's angle
            assertEquals(70, recorder.heading);
            // Sends at most 200 events, about 17 s at 85 ms each, and stops as soon as a position
            // arrives. The field (39, 6, -34) is off by 1 on each axis from the second row's (40,
            // 5, -35) and far from the first row's (10, -20, 30), so the nearest row is the one at
            // (300, 220).
            for (int i = 0; i < 200 && recorder.positions.isEmpty(); i++) {
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(magnetic).setValues(new float[] {39f, 6f, -34f}).build());
                Thread.sleep(85); // the locator queues a sample at most every 80 ms
                shadowOf(Looper.getMainLooper()).idle();
            }
            // On failure the message lists the error codes received.
            assertTrue(recorder.errors.toString(), !recorder.positions.isEmpty());
            Position p = recorder.positions.get(0);
            assertEquals(300f, p.getX(), 0.01f);
            assertEquals(220f, p.getY(), 0.01f);
            assertEquals(FLOOR, p.getArea());
        } finally {
            // Clears the worker's loop flag and interrupts any sleep or wait, releases the
            // sensors, then restores the refused key.
            worker.running = false;
            worker.interrupt();
            locator.release();
            setKeyValid(context, false);
        }
    }

    /**
     * The engine's worker never reaches the server past the refused key. Behind the gate: a reply cut off
     * by a lost connection raises error 14 (the screen's "connection broken" hint), and the reconnect that
     * follows reports 5004.
     */
    @Test
    public void aLostConnectionRaisesTheConnectionError() throws Exception {
        final AtomicInteger connections = new AtomicInteger();
        // Port 0 picks a free port, with a backlog of 5, bound to loopback only.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serverThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Accepts connections one after another so the engine's reconnect is also
                    // served; connections counts each one.
                    while (true) {
                        Socket socket = server.accept();
                        connections.incrementAndGet();
                        DataInputStream in = new DataInputStream(socket.getInputStream());
                        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                        while (true) {
                            // Frames are length-prefixed: a 4-byte big-endian length, then that
                            // many bytes.
                            byte[] frame = new byte[in.readInt()];
                            in.readFully(frame);
                            // A 70-byte frame is answered with a zero length. Any other frame gets
                            // 14 bytes: a length field of 24 followed by only 10 body bytes, then
                            // the socket closes, so the engine's read of a 24-byte body ends
                            // early.
                            if (frame.length == 70) {
                                out.writeInt(0); // header accepted
                            } else {
                                out.write(ByteBuffer.allocate(14).putInt(24).put(new byte[10]).array());
                                socket.close();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // server closed
                }
            }
        });
        serverThread.start();
        // One access point at -60 dBm on 2412 MHz, so the engine has scan data to send once the
        // broadcast arrives.
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(new ArrayList<ScanResult>(Arrays.asList(
                ShadowScanResult.newInstance("a", "0a:00:00:00:00:01", "", -60, 2412))));
        // Host and port point the engine at the loopback server. The cast requires Locator.create
        // to return a NatureLocationEngine for these parameters.
        NatureLocationEngine engine = (NatureLocationEngine) Locator.create(context, new CalvazaLocationParameters(
                BUILDING, server.getInetAddress().getHostAddress(), server.getLocalPort(), false, FLOOR, floors(), 3));
        engine.setDelegate(recorder);
        setKeyValid(context, false);
        engine.start(); // as the screen does: its worker stops at the refused key
        // Gives the gated worker 400 ms to connect if it were going to; a count of zero confirms
        // it never did.
        Thread.sleep(400);
        assertEquals(0, connections.get());
        setKeyValid(context, true);
        // The engine is itself a Runnable. This second thread runs it after the key is valid,
        // because the worker from start has already stopped at the gate.
        Thread thread = new Thread(engine);
        thread.start();
        try {
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            waitFor(new Condition() {
                public boolean met() {
                    return recorder.codes.contains(5004);
                }
            }, 12000);
            // The list must equal [14] exactly, so any further error, including one from the
            // reconnect, fails the test.
            assertEquals(Arrays.asList(14), recorder.errors);
            assertTrue(recorder.codes.contains(5004));
        } finally {
            // Closing the server socket makes accept or the read throw, which ends the server
            // thread.
            engine.release();
            thread.interrupt();
            server.close();
            setKeyValid(context, false);
        }
    }

    /**
     * The engine's request carries the scan and no beacons besides; a reply of another length than a
     * position's gives no position, and the next reply is reported.
     */
    @Test
    public void aReplyOfAnotherLengthIsSkippedAndTheNextPositionReported() throws Exception {
        // Written by the server thread and read by the test thread, hence the synchronized
        // wrapper.
        final List<byte[]> requests = Collections.synchronizedList(new ArrayList<byte[]>());
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    while (true) {
                        byte[] frame = new byte[in.readInt()];
                        in.readFully(frame);
                        // The 70-byte header frame is not recorded, so requests holds only the
                        // data frames.
                        if (frame.length != 70) {
                            requests.add(frame);
                        }
                        // the header accepted, then 10 bytes, then a position (12, 34) on the floor
                        ByteBuffer reply = ByteBuffer.allocate(frame.length == 70 ? 0 : requests.size() == 1 ? 10 : 24);
                        // The 24-byte body is int 0, short floor, floats 12, 34 and 3, and byte
                        // 100: 4 + 2 + 12 + 1 = 19 bytes, followed by 5 zero bytes.
                        if (reply.capacity() == 24) {
                            reply.putInt(0).putShort((short) FLOOR).putFloat(12f).putFloat(34f).putFloat(3f).put((byte) 100);
                        }
                        // Every reply is a length and then the body; for the header this writes
                        // only a zero length, because the 0-capacity array is empty.
                        out.writeInt(reply.capacity());
                        out.write(reply.array());
                    }
                } catch (Exception e) {
                    // server closed
                }
            }
        }).start();
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(new ArrayList<ScanResult>(Arrays.asList(
                ShadowScanResult.newInstance("a", "0a:00:00:00:00:01", "", -60, 2412))));
        // Here the key is opened before the engine is created and started, so its worker passes
        // the gate.
        setKeyValid(context, true);
        Locator engine = Locator.create(context, new CalvazaLocationParameters(
                BUILDING, server.getInetAddress().getHostAddress(), server.getLocalPort(), false, FLOOR, floors(), 3));
        engine.setDelegate(recorder);
        engine.start();
        try {
            scanAndWaitForAPosition();
            assertTrue(recorder.errors.toString(), !recorder.positions.isEmpty());
            // The first position has y 34, so it came from the 24-byte reply and the earlier
            // 10-byte reply produced none.
            assertEquals(34f, recorder.positions.get(0).getY(), 0.01f);
            assertEquals(1, requests.get(0)[1]); // flags: wifi, no beacon block
        } finally {
            engine.release();
            server.close();
            setKeyValid(context, false);
        }
    }

    /** The positioning stand-in reports a floor the screen gave no parameters for: the heading takes no offset. */
    @Test
    public void aPositionOnAFloorWithoutParametersLeavesTheHeadingUnturned() throws Exception {
        CollectedData.WifiRow row = new CollectedData.WifiRow();
        row.area = 9;
        // A Wi-Fi row on area 9, a floor that floors() has no entry for, holding the scanned BSSID
        // at -50.
        row.levels.put("0a:00:00:00:00:01", -50);
        CollectedData.Upload upload = new CollectedData.Upload();
        upload.wifis.add(row);
        StandIns.start().collectedData.store(BUILDING, upload, true);
        ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(new ArrayList<ScanResult>(Arrays.asList(
                ShadowScanResult.newInstance("a", "0a:00:00:00:00:01", "", -60, 2412))));
        setKeyValid(context, true);
        Locator engine = Locator.create(context, new CalvazaLocationParameters(BUILDING, FLOOR, floors(), 3));
        engine.setDelegate(recorder);
        engine.resume(); // registers the sensors (the screen's onResume)
        engine.start();
        try {
            scanAndWaitForAPosition();
            // The area comes from the stored row (9), not from the requested FLOOR.
            assertEquals(9, recorder.positions.get(0).getArea());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[] {100f, 0f, 0f}).build());
            // The azimuth of 100 comes through unchanged because area 9 has no angle, unlike the
            // 70 reported for FLOOR.
            assertEquals(100, recorder.heading);
        } finally {
            engine.release();
            setKeyValid(context, false);
        }
    }

    /** A scanner stopped and started again hands on the next scan, and a second stop is harmless. */
    @Test
    public void aScannerStartedAgainAfterStopHandsOnScans() {
        shadowOf(context.getSystemService(WifiManager.class)).setScanResults(new ArrayList<ScanResult>(Arrays.asList(
                ShadowScanResult.newInstance("a", "0a:00:00:00:00:01", "", -60, 2412))));
        final List<Integer> scans = new ArrayList<Integer>();
        WifiScanner scanner = new WifiScanner(context, 1500, 30, -85);
        scanner.setListener(new PositionListener() {
            public void onPositionData(byte[] position, int numOfWifis) {
                scans.add(numOfWifis);
            }
        });
        // Stopping a scanner that was never started must not throw.
        scanner.stop();
        scanner.start();
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Runs the broadcast receiver on the main looper so that the listener has been called
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        scanner.stop();
        scanner.stop();
        assertTrue(scans.toString(), !scans.isEmpty()); // this scan, and any the scan thread started
    }
}

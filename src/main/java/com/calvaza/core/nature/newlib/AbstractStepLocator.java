/*
 * Turns phone sensor readings into indoor position updates. onSensorChanged queues magnetic-field
 * samples, along with orientation, pressure and light, in a synchronized list no more often than
 * every 80 ms. A MotionTracker reports steps to onSampleCount, which moves the last point along
 * the heading by a step length derived from the floor scale. Once enough samples are queued,
 * readIndex is set; LocationWorker then copies a window into the per-axis arrays, calls the
 * subclass's computePosition and stores the answer in resultPosition. Many delegate callbacks pass
 * through LocationHandler messages (200 for results, 1203 for pendingCommand, 1204 for errors).
 * Each of these stores its payload in a field before posting the message.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Most fields touched by both the sensor callbacks and LocationWorker's thread are volatile; the
 * handler reads the same fields when its messages arrive.
 */
abstract class AbstractStepLocator extends Locator implements SensorEventListener, SampleCountListener, PositionListener {
    /**
     * Size of every per-axis window buffer and upper bound of one computation window; magQueue may
     * hold up to 30 samples beyond this.
     */
    protected static final int maxWindowSize = CalvazaLocationParameters.lbnMxClWd();
    /**
     * Time without a step after which LocationWorker switches motionState to 400 (stopped).
     */
    protected static final int stopTimeoutMs = CalvazaLocationParameters.lbnWlkItl();
    /**
     * Samples needed since the last relocate before a window is offered; LocationWorker also
     * ignores a readIndex below this.
     */
    protected static final int minSamples = CalvazaLocationParameters.lbnMnClWd();
    /**
     * After the first window, a new window is offered whenever sampleCount is a multiple of this;
     * the worker also uses it to space out command 1003.
     */
    static final int magUpdateInterval = CalvazaLocationParameters.lbnSItl();
    protected boolean errorReported = false;
    protected volatile boolean disabled = false;
    /**
     * Queue size at which the pending window ends, or -1 when none is pending; set by
     * onSensorChanged, reset by the worker after copying, and decremented when the oldest sample
     * is dropped so it keeps pointing at the same sample.
     */
    volatile int readIndex = -1;
    /**
     * While true, LocationHandler withholds 1203 commands; it is set after a PositionException and
     * cleared after the next compute pass.
     */
    volatile boolean relocating = false;
    /**
     * Device azimuth plus the current floor's rotation, in degrees; onSampleCount uses it as the
     * step direction.
     */
    float heading;
    /**
     * Read by LocationHandler when message 1203 arrives, so a second sendCommand before delivery
     * replaces the first.
     */
    int pendingCommand;
    String errorMessage;
    int errorCode;
    private String pendingLog;
    private LocationWorker worker;
    float[] samplePitch;
    /**
     * Latest buffer from onPositionData, handed to computePosition as is.
     */
    byte[] rawData;
    float[] magX;
    float[] magY;
    float[] magZ;
    float[] sampleDirection;
    float[] sampleRoll;
    float[] sampleLight;
    int dataLength;
    private float pressureValue;
    /**
     * Shared MotionSample queue; the sensor callback appends and trims it, and the worker iterates
     * it inside synchronized(magQueue).
     */
    volatile List magQueue;
    volatile long lastFixTime;
    private WifiScanner wifiSource;
    volatile int calcIntervalMs;
    /**
     * Status of the latest computed result, copied in by LocationHandler.
     */
    volatile int stateCode;
    volatile float averagePressure;
    private int magEventCount;
    private long lastSampleTime;
    volatile long lastStepTime;
    /**
     * Dead-reckoned hint passed to computePosition; -1 means no hint, and LocationHandler resets
     * it to -1 on a status 100 result from source 2.
     */
    protected volatile float stepX = -1.0F;
    protected volatile float stepY = -1.0F;
    /**
     * Time of the last accepted step, or -1 before the first one; used by the 400 ms debounce in
     * onSampleCount.
     */
    private long previousStepTime = -1;
    int stepCount;
    protected int currentFloor;
    /**
     * The worker increments stopCount or walkCount on each motion check and zeroes the other one,
     * so a value of exactly 1 marks the first check after a change; walkCount starts at 2, so no
     * startWalking fires before a stop has been seen.
     */
    volatile int stopCount;
    volatile int walkCount;
    /**
     * 200 while steps are recent and 400 after stopTimeoutMs without one, as set by the worker.
     */
    volatile short motionState = 200;

    volatile Position lastPosition;
    volatile int startCount;
    volatile int stableCount;
    protected volatile boolean hasFix;
    /**
     * When true, the next sensor sample that reaches minSamples offers a window at once instead of
     * waiting for a magUpdateInterval multiple.
     */
    protected boolean needsRelocate = true;
    /**
     * While true, every accepted step that has a fix is forwarded to the delegate.
     */
    protected volatile boolean shouldSendStep = true;
    private int tickCount = 0;
    /**
     * Running dead-reckoned offset; it moves by the same step deltas as lastPosition but is not
     * clamped to the floor.
     */
    protected volatile float posX;
    protected volatile float posY;
    volatile Vector3 orientation;
    /**
     * Set by the worker from tiltCount: 1 when tiltCount is above 26, otherwise 2.
     */
    protected volatile int posture = 2;
    /**
     * Counter kept between 0 and 52 by the orientation branch of onSensorChanged.
     */
    protected volatile int tiltCount = 0;
    protected volatile int stableStreak = 0;
    protected volatile int unstableStreak = 0;
    protected volatile int heartbeatCount = 0;
    protected volatile boolean headingChanged = false;
    protected Handler handler;
    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private Sensor accelerometer;
    private Sensor pressureSensor;
    private Sensor orientationSensor;
    private Sensor lightSensor;
    private float lightLevel;
    private float[] magValues;
    private float[] accelValues;
    /**
     * Outputs of SensorManager.getRotationMatrix in its 16-element (4x4) form, reused on every
     * magnetic event.
     */
    private float[] rotationMatrix;
    private float[] inclinationMatrix;
    volatile boolean sensorReady = false;
    /**
     * Set when a status 100/108 result arrives with a fix; while it is set and the result is from
     * source 2, onSensorChanged may report the server angle.
     */
    volatile boolean pendingCorrection = false;
    /**
     * Samples queued since the last relocate; it drives the minSamples and magUpdateInterval
     * checks.
     */
    volatile int sampleCount;
    private MotionTracker stepDetector;
    /**
     * Written by the worker and read by LocationHandler and onSensorChanged; readers take one
     * local copy.
     */
    protected volatile Position resultPosition;
    /**
     * Called on the worker thread; only the first windowSize entries of each array are filled for
     * this call, and the worker passes extraData as null and extraLength as 0.
     */
    abstract Position computePosition(float[] magX, float[] magY, float[] magZ, float[] directions, float averagePressure, float[] pitches, float[] rolls, boolean onewayMatch, int windowSize, float stepX, float stepY, byte[] rawData, int dataLength, byte[] extraData, int extraLength, float posX, float posY, float[] light) throws PositionException;

    AbstractStepLocator(Context context, CalvazaLocationParameters parameters) {
        super(context, parameters);
        this.sampleCount = 0;
        this.dataLength = 0;
        this.heading = 0.0F;
        this.pressureValue = -1.0F;
        this.currentFloor = -99;
        this.magEventCount = 0;
        this.lastSampleTime = 0L;
        // Synchronized so that single add/remove calls from the sensor callback do not clash with
        // the worker; iteration still needs the explicit lock the worker takes.
        this.magQueue = Collections.synchronizedList(new LinkedList());
        this.stateCode = 0;
        this.lastFixTime = 0L;
        this.averagePressure = 0.0F;
        this.stepCount = 0;
        this.stopCount = 0;
        this.walkCount = 2;
        this.lastPosition = new Position();
        this.stableCount = 0;
        this.startCount = 0;
        this.lastStepTime = 0L;
        this.magValues = new float[3];
        this.accelValues = new float[3];
        this.rotationMatrix = new float[16];
        this.inclinationMatrix = new float[16];
        this.handler = new LocationHandler(this);
        // Location type 3 is rejected before any sensor lookup.
        if (parameters.getLocType() == 3) {
            throw new IllegalArgumentException("This class can't handle the WIFI_ONLY location");
        } else {
            this.parameters = parameters;
            this.context = context;
            this.orientation = new Vector3();
            this.logInfo("parameters got: " + this.parameters.toString());
            this.applyParameters(this.parameters);
            this.sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
            this.magneticSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            this.orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (this.parameters.isLightEnable()) {
                this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }

            // Magnetic, accelerometer and orientation sensors are required; a missing pressure
            // sensor is only reported as error 12.
            if (this.magneticSensor != null && this.accelerometer != null && this.orientationSensor != null) {
                if (this.pressureSensor == null) {
                    this.reportError("device dosen't support pressure", 12);
                }

                this.stepDetector = new MotionTracker();
                this.stepDetector.setListener(this);
                if (this.parameters.useInitPos()) {
                    this.logInfo("useInitPos");
                    // A configured initial position becomes the first result with source 4, and
                    // message 200 makes LocationHandler publish it and mark the floor.
                    this.resultPosition = new Position(this.parameters.getInitX(), this.parameters.getInitY(), 9999, this.parameters.getInitFloor(), 9999.0F, (byte)100, -1);
                    this.resultPosition.setSource((byte)4);
                    this.hasFix = true;
                    this.handler.sendEmptyMessage(200);
                    this.stepX = this.parameters.getInitX();
                    this.stepY = this.parameters.getInitY();
                    this.lastPosition.setX(this.parameters.getInitX());
                    this.lastPosition.setY(this.parameters.getInitY());
                    this.currentFloor = this.parameters.getInitFloor();
                }

                this.rawData = null;
                // Type 2 adds a WifiScanner with this locator as listener, which start() launches
                // later; the computation interval is 5500 ms either way.
                if (this.parameters.getLocType() == 2) {
                    this.wifiSource = new WifiScanner(this.context, 1500, 30, -85);
                    this.wifiSource.setListener(this);
                    this.calcIntervalMs = 5500;
                } else {
                    this.calcIntervalMs = 5500;
                    this.currentFloor = this.parameters.getInitFloor();
                }

                // Buffers are allocated only when the required sensors exist; otherwise disabled
                // stays true and start, resume and pause do nothing.
                this.allocateBuffers();
            } else {
                this.reportError("device dosen't support key sensors", 11);
                Log.e("LOCATIONSDK", "device lack of key sensors, which can't locate in LOC_MAG_WIFI or LOC_MAG_ONLY mode, please switch to LOC_WIFI_ONLY");
                this.disabled = true;
            }

        }
    }

    /**
     * Limits a position to the current floor's width and length; on an unknown floor (-99) the box
     * is 1000 by 1000. Nothing changes when the width or length is not positive.
     */
    private void clampToFloor(Position position) {
        int width = this.getFloorWidth();
        int length = this.getFloorLength();
        if (width <= 0 || length <= 0) {
            return;
        }

        if (position.x < 0.0F) {
            position.x = 0.0F;
        }

        if (position.x > width) {
            position.x = (float)width;
        }

        if (position.y < 0.0F) {
            position.y = 0.0F;
        }

        if (position.y > length) {
            position.y = (float)length;
        }

    }

    /**
     * Returns first minus second, wrapped into 0..360 for inputs in that range; for example, 10
     * and 350 give -340 + 360 = 20.
     */
    static final float angleDifference(float first, float second) {
        first -= second;
        if (first < 0.0F) {
            first += 360.0F;
        }

        return first;
    }

    /**
     * relocate(1) empties the queue and posts command 401 before the walk message is sent.
     */
    final void startWalking() {
        this.relocate(1);
        this.logInfo("startToWalk");
        this.handler.sendEmptyMessage(402);
    }

    final void stopWalking() {
        this.logInfo("Stop");
        this.handler.sendEmptyMessage(401);
    }

    /**
     * Commands 2001 and 2002 are among those LocationHandler does not pass to the delegate.
     */
    final void notifyStable() {
        this.sendCommand(2001);
    }

    final void notifyUnstable() {
        this.sendCommand(2002);
    }

    /**
     * Each buffer holds maxWindowSize entries, and the worker writes at most that many.
     */
    private void allocateBuffers() {
        magX = new float[maxWindowSize];
        magY = new float[maxWindowSize];
        magZ = new float[maxWindowSize];
        sampleDirection = new float[maxWindowSize];
        samplePitch = new float[maxWindowSize];
        sampleRoll = new float[maxWindowSize];
        sampleLight = new float[maxWindowSize];
    }

    @Override
    public final void start() {
        if (!this.disabled) {
            // start requires an existing SdkKeyManager instance and throws a NullPointerException
            // otherwise.
            SdkKeyManager keyManager = SdkKeyManager.getInstance(null);
            if (keyManager == null) {
                throw new NullPointerException("You must invoke the SDKLoader ahead of NatureLocation");
            }

            // A new worker, and the WifiScanner for type 2, starts only when no live worker
            // exists, so repeated start calls do not add threads.
            if (this.worker == null || !this.worker.isAlive()) {
                this.worker = new LocationWorker(this);
                this.worker.start();
                if (this.parameters.getLocType() == 2) {
                    this.wifiSource.start();
                }
            }
        }

    }

    @Override
    public final void onSampleCount(int step) {
        float stepLength;
        // steps closer than 400 ms to the previous one are ignored
        if (this.previousStepTime == -1L) {
            this.previousStepTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            if (now - this.previousStepTime < 400L) {
                return;
            }

            this.previousStepTime = now;
        }
        this.stepCount++;
        this.lastStepTime = System.currentTimeMillis();
        this.logInfo("onStep: " + step);
        Position stepPosition = new Position();
        stepPosition.setSource((byte)1);
        // Step length is 0.55 of the floor scale; with a scale of 20 a step is 11 units, and on an
        // unknown floor the scale is 0, so the point does not move.
        stepLength = this.getFloorScale() * 0.55F;
        // Adds stepLength * sin(heading) to x and subtracts stepLength * cos(heading) from y; with
        // a step of 11, heading 0 lowers y by 11 and heading 90 raises x by 11.
        stepPosition.x = (float)((double)this.lastPosition.x - (double)stepLength * Math.sin((double)((180.0F + this.heading) / 180.0F) * Math.PI));
        stepPosition.y = (float)((double)this.lastPosition.y + (double)stepLength * Math.cos((double)((180.0F + this.heading) / 180.0F) * Math.PI));
        this.posX = (float)((double)this.posX - (double)stepLength * Math.sin((double)((180.0F + this.heading) / 180.0F) * Math.PI));
        this.posY = (float)((double)this.posY + (double)stepLength * Math.cos((double)((180.0F + this.heading) / 180.0F) * Math.PI));
        this.clampToFloor(stepPosition);
        // The step point becomes the hint for computePosition only in type 1, with a fix, and when
        // the last status was not 100.
        if (this.hasFix && this.stateCode != 100 && this.parameters.getLocType() == 1) {
            this.stepX = stepPosition.getX();
            this.stepY = stepPosition.getY();
        }

        stepPosition.area = this.lastPosition.area;
        stepPosition.angle = (int)this.orientation.x;
        stepPosition.radius = this.lastPosition.radius;
        // lastPosition takes the clamped point, so the next step starts from inside the floor.
        this.lastPosition.x = stepPosition.x;
        this.lastPosition.y = stepPosition.y;
        if (this.hasFix) {
            // Forwarding happens if any of these holds: status 101, 103, 106 or 110; a partly
            // filled first window; status 100 with no server fix for 3.5 s; shouldSendStep; or a
            // heading change.
            if (this.stateCode == 101 || this.stateCode == 103 || this.stateCode == 106 || this.stateCode == 110 || this.sampleCount > 0 && this.sampleCount < minSamples || this.stateCode == 100 && System.currentTimeMillis() - this.lastFixTime > 3500L || this.shouldSendStep || this.headingChanged) {
                // Points in area -199 and type 2 locators are not forwarded here.
                if (this.delegate != null && stepPosition.area != -199 && this.parameters.getLocType() != 2) {
                    this.delegate.onLocation(stepPosition);
                    this.logInfo("send stepRefreshPoint");
                }

                // headingChanged is consumed by one forwarded step and is set again by the worker.
                if (this.headingChanged) {
                    this.headingChanged = false;
                }
            }

        }
    }

    abstract void applyParameters(CalvazaLocationParameters parameters);

    protected final void reportError(String message, int code) {
        // LocationHandler reads these fields when message 1204 arrives, so a second error before
        // delivery replaces the first.
        this.errorMessage = message;
        this.errorCode = code;
        // connection and network errors (13, 14) are reported only once
        if (code != 13 && code != 14) {
            this.handler.sendEmptyMessage(1204);
        } else if (!this.errorReported) {
            this.handler.sendEmptyMessage(1204);
            this.errorReported = true;
        }

    }

    @Override
    public void onPositionData(byte[] data, int length) {
        this.rawData = data;
        this.dataLength = length;
    }

    @Override
    public void resume() {
        this.logInfo("onResume");
        if (!this.disabled && this.sensorManager != null) {
            int samplingRate = CalvazaLocationParameters.lbnSTm();
            // Each failed registration of a required sensor reports error 16; a light-sensor
            // failure is only logged.
            if (this.magneticSensor != null && !this.sensorManager.registerListener(this, this.magneticSensor, samplingRate)) {
                this.reportError("can't enabled sensors", 16);
            }

            if (this.accelerometer != null && !this.sensorManager.registerListener(this, this.accelerometer, samplingRate)) {
                this.reportError("can't enabled sensors", 16);
            }

            if (this.pressureSensor != null && !this.sensorManager.registerListener(this, this.pressureSensor, samplingRate)) {
                this.reportError("can't enabled sensors", 16);
            }

            if (this.orientationSensor != null && !this.sensorManager.registerListener(this, this.orientationSensor, samplingRate)) {
                this.reportError("can't enabled sensors", 16);
            }

            if (this.lightSensor != null && !this.sensorManager.registerListener(this, this.lightSensor, samplingRate)) {
                Log.e("CalvazaNatureLocationLocal", "can't register light sensor");
            }

            // Setting lastStepTime 2 s in the future gives an extra 2 s before the worker treats
            // the user as stopped.
            this.lastStepTime = System.currentTimeMillis() + 2000L;
            this.handler.sendEmptyMessage(402);
        }

    }

    /**
     * Empties the queue and resets sampleCount and readIndex, so the next window waits for
     * minSamples fresh samples. Mode 3 also resets the fix and the motion counters. Modes 1 and 3
     * post command 401, mode 2 posts 402, and other modes post nothing.
     */
    void relocate(int mode) {
        this.sendLog("relocate " + mode);
        this.needsRelocate = true;
        this.magQueue.clear();
        this.sampleCount = 0;
        this.readIndex = -1;
        if (mode == 3) {
            this.stableCount = 0;
            this.startCount = 0;
            this.stepCount = 0;
            this.stopCount = 0;
            this.walkCount = 0;
            this.hasFix = false;
            this.needsRelocate = true;
        }

        switch (mode) {
            case 1:
            case 3:
                this.sendCommand(401);
                return;
            case 2:
                this.sendCommand(402);
                return;
            default:
        }
    }

    @Override
    public void pause() {
        if (!this.disabled) {
            this.logInfo("onPause");
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this, this.magneticSensor);
                this.sensorManager.unregisterListener(this, this.accelerometer);
                this.sensorManager.unregisterListener(this, this.pressureSensor);
                this.sensorManager.unregisterListener(this, this.orientationSensor);
                this.sensorManager.unregisterListener(this, this.lightSensor);
            }

        }
    }

    protected final void sendCommand(int command) {
        // Store first, then post: LocationHandler reads pendingCommand when message 1203 is
        // handled.
        this.pendingCommand = command;
        this.handler.sendEmptyMessage(1203);
    }

    protected final void sendLog(String message) {
        this.pendingLog = message;
        this.handler.sendEmptyMessage(404);
    }

    @Override
    public void release() {
        // Clearing running as well as interrupting ends the worker loop even if the interrupt
        // arrives outside a sleep.
        super.release();
        this.logInfo("onDestroy");
        if (this.worker != null && this.worker.isAlive()) {
            this.worker.interrupt();
            this.worker.running = false;
        }

        if (this.wifiSource != null) {
            this.wifiSource.stop();
        }

    }

    abstract void reconnect();

    abstract void connect() throws IOException;

    abstract void sendHeartbeat() throws PositionException;

    protected final void notifyLocationUpdate() {
        // LocationHandler turns message 2 into delegate status 5004.
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Returns the floor scale, or 0 when no floor is set (-99). A floor the parameters do not know
     * gives 0 here and in the width, length and rotation getters below.
     */
    protected final float getFloorScale() {
        float value;
        if (this.currentFloor == -99) {
            value = 0.0F;
        } else if (this.parameters.getFloorParameters(this.currentFloor) == null) {
            value = 0;
        } else {
            value = this.parameters.getFloorParameters(this.currentFloor).scale;
        }

        return value;
    }

    protected final int getFloorWidth() {
        int value;
        if (this.currentFloor == -99) {
            value = 1000;
        } else if (this.parameters.getFloorParameters(this.currentFloor) == null) {
            value = 0;
        } else {
            value = this.parameters.getFloorParameters(this.currentFloor).width;
        }

        return value;
    }

    protected final int getFloorLength() {
        int value;
        if (this.currentFloor == -99) {
            value = 1000;
        } else if (this.parameters.getFloorParameters(this.currentFloor) == null) {
            value = 0;
        } else {
            value = this.parameters.getFloorParameters(this.currentFloor).height;
        }

        return value;
    }

    protected final int getFloorRotation() {
        int value;
        if (this.currentFloor == -99) {
            value = 0;
        } else if (this.parameters.getFloorParameters(this.currentFloor) == null) {
            value = 0;
        } else {
            value = this.parameters.getFloorParameters(this.currentFloor).rotation;
        }

        return value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && this.delegate != null) {
            switch (accuracy) {
                case SensorManager.SENSOR_STATUS_UNRELIABLE:
                    this.delegate.onStatusCode(302);
                    return;
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    this.delegate.onStatusCode(302);
                    return;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    this.delegate.onStatusCode(303);
                default:
            }
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!this.sensorReady) {
            // The first event of any type lets the worker leave its wait for sensorReady.
            this.sensorReady = true;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Accelerometer values feed the step detector and are cached for the next
                // rotation-matrix call.
                this.stepDetector.onAccel(event.values[0], event.values[1], event.values[2]);
                this.accelValues[0] = event.values[0];
                this.accelValues[1] = event.values[1];
                this.accelValues[2] = event.values[2];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                this.magValues[0] = event.values[0];
                this.magValues[1] = event.values[1];
                this.magValues[2] = event.values[2];
                float[] angles = new float[3];
                // Uses the latest cached accelerometer values; pitch and roll go into
                // orientation.y and z in degrees, while orientation.x comes from the orientation
                // sensor.
                SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.accelValues, this.magValues);
                SensorManager.getOrientation(this.rotationMatrix, angles);
                this.orientation.y = (float)Math.toDegrees((double)angles[1]);
                this.orientation.z = (float)Math.toDegrees((double)angles[2]);
                ++this.magEventCount;
                // queue a sample at most every 80 ms
                if (this.magEventCount == 1) {
                    this.lastSampleTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - this.lastSampleTime <= 80L) {
                        break;
                    }
                    this.lastSampleTime = System.currentTimeMillis();
                }

                if (event.values != null) {
                    // When sampleCount reaches half of minSamples, stepCount is cleared, but only
                    // if a delegate is set.
                    if (this.sampleCount == minSamples / 2 && this.delegate != null) {
                        this.stepCount = 0;
                    }

                    // Marks a window end at the current queue size; for example, if
                    // magUpdateInterval were 5, after the first window a new one would be offered
                    // at each sampleCount divisible by 5.
                    if (this.sampleCount >= minSamples) {
                        if (this.needsRelocate) {
                            this.readIndex = this.magQueue.size();
                            this.needsRelocate = false;
                        } else if (this.sampleCount % magUpdateInterval == 0) {
                            this.readIndex = this.magQueue.size();
                        }
                    }

                    ++this.sampleCount;
                    this.magQueue.add(new MotionSample(event.values, this.orientation, this.pressureValue, this.lightLevel));
                    // Drops the oldest sample once the queue exceeds maxWindowSize + 30 and shifts
                    // readIndex down to match.
                    if (this.magQueue.size() > maxWindowSize + 30) {
                        synchronized (this.magQueue) {
                            this.magQueue.remove(0);
                            --this.readIndex;
                        }
                    }
                }
                break;
            case Sensor.TYPE_ORIENTATION:
                // heading includes the floor rotation; orientation.x is the raw azimuth turned by
                // 180 degrees into the 0..360 range.
                this.heading = event.values[0] + (float)this.getFloorRotation();
                float azimuth = event.values[0] + 180.0F;
                this.orientation.x = azimuth > 360.0F ? azimuth - 360.0F : azimuth;
                // A roll beyond 20 degrees raises tiltCount (capped at 52), and anything else
                // lowers it (floored at 0); the worker treats more than 26 as posture 1.
                if (Math.abs(this.orientation.z) > 20.0F) {
                    ++this.tiltCount;
                    if (this.tiltCount > 52) {
                        this.tiltCount = 52;
                    }
                } else {
                    --this.tiltCount;
                    if (this.tiltCount < 0) {
                        this.tiltCount = 0;
                    }
                }

                ++this.tickCount;
                if (this.delegate != null) {
                    // When the result is from source 2 and a correction is pending, the server
                    // angle plus 180 is reported if cosApprox of the difference lies in 0.7..1;
                    // otherwise the heading is reported.
                    if (this.resultPosition != null && this.resultPosition.getSource() == 2 && this.pendingCorrection) {
                        double alignment = cosApprox(180.0F - this.heading + (float)this.getFloorRotation() - (float)this.resultPosition.getServerAngle());
                        if (alignment >= 0.699999988079071D && alignment <= 1.0D) {
                            this.delegate.onFloorChanged(180 + this.resultPosition.getServerAngle());
                            return;
                        }

                        this.delegate.onFloorChanged((int)this.heading);
                        return;
                    }

                    this.delegate.onFloorChanged((int)this.heading);
                    return;
                }
                break;
            case Sensor.TYPE_LIGHT:
                this.lightLevel = event.values[0];

                break;
            case Sensor.TYPE_PRESSURE:
                // The pressure reading is divided by 10 before being stored in samples.
                this.pressureValue = event.values[0] / 10.0F;
                break;
            default:
                break;
        }

    }
}

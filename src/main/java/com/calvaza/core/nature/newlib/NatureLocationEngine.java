/*
 * Gets device positions from a position server over a PositionClient connection. The Wi-Fi scanner
 * is given this engine as its listener, and scan data reaches onPositionData. start() launches a
 * worker thread that waits for the SDK key check, connects and sends the header. Every 1.5 seconds
 * it sends the latest pending data with the latest barometer reading and reads back a Position.
 * Results, status codes and errors are stored in package fields and announced through
 * LocationMessageHandler, which calls the delegate. resume() and pause() register and unregister
 * the pressure and orientation listeners, and release() stops the scanner and worker and closes
 * the socket.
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
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
class NatureLocationEngine extends Locator implements SensorEventListener, PositionListener, Runnable {
    Position lastResult;// 最后一次返回的坐标
    String statusMessage;// 状态描述
    int statusCode;//状态码
    /**
     * Value that the next REPORT_STATUS_CODE message delivers; it is set before that message is
     * posted.
     */
    int reportedStatusCode;
    private float pressure;// 气压
    /**
     * Set by reconnect and never cleared, so after the first reconnect every successful connect
     * posts CONNECTED.
     */
    private boolean retryRequested = false;// 尝试状态
    /**
     * While true, connectAndSend uses the client built in the constructor instead of closing and
     * rebuilding it.
     */
    private boolean firstConnect = true;// 第一次链接
    /**
     * Suppresses repeat REPORT_ERROR posts for codes 13 and 14 until a connect, a header send or a
     * non-null position clears it.
     */
    protected boolean errorReported = false;// 是否错误发布
    protected boolean initialFix = true; //第一次返回
    /**
     * Both arrays are empty and fill every array slot of the request bundle.
     */
    private short[] shortBuffer = new short[0];
    private float[] floatBuffer = new float[0];
    /**
     * -99 means no position has been received yet; currentFloorOffset returns 0 for it.
     */
    private int currentFloor = -99;// 当前所在楼层
    private Handler handler = new LocationMessageHandler(this);//消息处理器
    private volatile boolean running;// 程序运行状态
    private SensorManager sensorManager;//传感器管理器
    private Sensor pressureSensor;// 气压传感器
    private Sensor orientationSensor;//方向传感器
    private WifiScanner scanner;// wifi扫描仪
    private Thread workerThread;// 工作线程
    private PositionHeader header;// 位置头信息
    private PositionClient socketClient;// 位置客户端
    /**
     * Latest scan payload, replaced by onPositionData and read by the worker thread.
     */
    private byte[] pendingData;// 待定的Data信息
    private int pendingDataLength;// 待定数据的长度


    /**
     * <p>requestPosition.</p>
     *
     * @param data    an array of byte.
     * @param dataLen a int.
     */
    private Position requestPosition(byte[] data, int dataLen) throws PositionException {
        // Of the bundle's inputs only the pressure reading and the pending data vary; the other
        // slots get the empty buffers or fixed constants.
        CalvazaSocketDataBundle calvazaSocketDataBundle = new CalvazaSocketDataBundle(floatBuffer, floatBuffer, floatBuffer, floatBuffer, pressure, floatBuffer,floatBuffer, -1, -1, data, dataLen, null, 0, 0, 0, 0, floatBuffer);
        try {
            // A null result leaves errorReported as it is. An IOException becomes a
            // PositionException, which run() handles by reporting code 14 and reconnecting.
            Position pos = socketClient.readPosition(calvazaSocketDataBundle);
            if (pos != null) errorReported = false;
            return pos;
        } catch (IOException e) {
            e.printStackTrace();
            throw new PositionException("position invalid because of socket failed");
        }
    }

    /**
     * 创建请求、连接并且发送数据
     */
    private void connectAndSend() {
        try {
            // 关闭后需要重新连接服务器
            if(socketClient != null && !firstConnect) {
                socketClient.close();
                socketClient = new PositionClient(parameters.getHost(), parameters.getPort(), header);
            }
            socketClient.connect();
            errorReported = false;
            socketClient.sendPositionHeader();
            errorReported = false;
            if (firstConnect) firstConnect = false;
            // CONNECTED is posted only when a reconnect led here, so the first connection reports
            // nothing.
            if (retryRequested) handler.sendEmptyMessage(LocationMessageHandler.CONNECTED);
        } catch (IOException e) {
            Log.e("SHITUSDK", "Can't connect to Calvaza Server, please check the network.");
            // Appending an empty string turns a null message into the text "null". Code 13 goes
            // through reportError's once-only rule.
            reportError(e.getMessage() + "", 13);
        } catch (UnresolvedAddressException e) {
            Log.e("SHITUSDK", "Unresolved address");
            reportError("Unresolved address", 13);
        }
    }

    /**
     * <p>closeSocket.</p>
     */
    private void closeSocket() throws IOException {
        if (socketClient != null) socketClient.close();
    }

    private void reconnect() {
        retryRequested = true;
        connectAndSend();
    }

    @Override
    public void start() {
        scanner.start();
        // The scanner has already been started when this check runs.
        if (SdkKeyManager.getInstance(null) == null)
            throw new NullPointerException("You must invoke the SDKLoader ahead of NatureLocation");
        // A live worker is kept, so repeated start() calls never run two workers at once.
        if (workerThread == null || !(workerThread.isAlive())) {
            running = true;
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    /**
     * 上报错误
     *
     * @param error      错误信息
     * @param statusCode 状态码
     */
    protected final void reportError(String error, int statusCode) {
        this.statusMessage = error;
        this.statusCode = statusCode;
        // Codes 13 and 14, used for connect and request failures, are posted once until
        // errorReported is cleared; every other code is posted each time.
        if (statusCode == 13 || statusCode == 14) {
            if (!errorReported) {
                handler.sendEmptyMessage(LocationMessageHandler.REPORT_ERROR);
                errorReported = true;
            }
        } else {
            handler.sendEmptyMessage(LocationMessageHandler.REPORT_ERROR);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPositionData(byte[] bytes, int dataLen) {
        // The first payload is stored without a lock. Later ones are stored while holding the lock
        // of the current array, which run() also holds while sending it.
        if (pendingData == null) {
            pendingData = bytes;
            pendingDataLength = dataLen;
        } else {
            synchronized (pendingData) {
                pendingData = bytes;
                pendingDataLength = dataLen;
            }
        }
    }

    @Override
    public void resume() {
        if (sensorManager != null) {
            // Both sensors share one sampling interval. A failed registration reports code 16,
            // which is posted every time.
            int interval = CalvazaLocationParameters.lbnSTm();
            // A device without the sensor leaves the field null, and registration is skipped.
            if (!(pressureSensor == null)) {
                if (!sensorManager.registerListener(this, pressureSensor, interval)) {
                    reportError("can't enabled sensors", 16);
                }
            }
            if (!(orientationSensor == null)) {
                if (!sensorManager.registerListener(this, orientationSensor, interval)) {
                    reportError("can't enabled sensors", 16);
                }
            }
        }
    }

    @Override
    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, pressureSensor);
            sensorManager.unregisterListener(this, orientationSensor);
        }
    }

    /**
     * <p>Constructor for NatureLocationEngine.</p>
     *
     * @param context a {@link Context} object.
     * @param params  a {@link CalvazaLocationParameters} object.
     */
    NatureLocationEngine(Context context, CalvazaLocationParameters params) {
        super(context, params);
        // The header is built once from the start parameters and reused by every reconnect.
        header = new PositionHeader(this.context, parameters.getStoreId(), parameters.getInitY(), parameters.getInitX(), parameters.getInitFloor(), parameters.getLocType());
        socketClient = new PositionClient(parameters.getHost(), parameters.getPort(), header);
        scanner = new WifiScanner(this.context, 1500, 30, -85);
        scanner.setListener(this);
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    @Override
    public void release() {
        super.release();
        scanner.stop();
        // Clearing running and interrupting the sleep make the worker loop return.
        if (workerThread != null && workerThread.isAlive()) {
            running = false;
            workerThread.interrupt();
        }
        try {
            closeSocket();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前楼层的方向偏移量,楼层未知时为0
     */
    protected final int currentFloorOffset() {
        int offset;
        // Before the first position arrives, currentFloor is -99, so the offset is 0 and headings
        // pass through unchanged.
        if (currentFloor == -99) {
            offset = 0;
        } else {
            if (parameters.getFloorParameters(currentFloor) == null) {
                // A floor with no parameters has no offset either.
                offset = 0;
            } else {
                offset = parameters.getFloorParameters(currentFloor).rotation;
            }
        }
        return offset;
    }

    /**
     * 传感器精度变化时执行
     *
     * @param sensor 传感器
     * @param accuracy 精度
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 传感器变动时的监听回调
     *
     * @param sensorEvent 传感器事件
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_PRESSURE:
                pressure = sensorEvent.values[0];
                break;
            case Sensor.TYPE_ORIENTATION:
                // Example: an offset of 70 and an azimuth of 300.5 give (int)370.5 = 370, which is
                // passed on without wrapping into 0..359.
                if (delegate != null) delegate.onFloorChanged((int) (currentFloorOffset() + sensorEvent.values[0]));
                break;
        }
    }

    public void run() {
        // Sleeps up to 22 times at 200 ms each (about 4.4 s) while the key status stays 8, then
        // gives up: the counter runs from 0 and the loop returns once it exceeds 20.
        int maxAttempts = 20;
        int attemptCounter = 0;
        SdkKeyManager keyManager = SdkKeyManager.getInstance(null);
        while (keyManager.getStatus() == 8) {
            try {
                Thread.sleep(1 * 200);// wait
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            if (attemptCounter > maxAttempts) {
                Log.e("SHITUSDK", "auth time out, please try again later.");
                return;
            }
            attemptCounter++;
        }
        // Only status 2 starts location; any other status is logged and the thread ends without
        // connecting.
        if (keyManager.getStatus() != 2) {
            Log.e("SHITUSDK", "failed to start location because of your key is invalid.");
        } else {
            connectAndSend();
            while (running) {
                try {
                    // This sleep sets the request rate. An interrupt from release() ends the
                    // thread here.
                    TimeUnit.MILLISECONDS.sleep(1500);
                } catch (InterruptedException e) {
                    return;
                }
                Position pos;
                try {
                    // Nothing is sent until the scanner has delivered a payload.
                    if (pendingData == null) {// don't request
                        continue;
                    }
                    // onPositionData takes this same array's lock before replacing it, so it waits
                    // while a request is in progress.
                    synchronized (pendingData) {
                        pos = requestPosition(pendingData, pendingDataLength);
                        // A reply of another length gives no position; the next pass asks again.
                        if (pos == null) continue;
                        lastResult = pos;
                    }
                    // The position's area becomes the floor used for heading offsets.
                    currentFloor = pos.getArea();
                    // The first position posts REPORT_STATUS_CODE with 200, once per engine.
                    if (initialFix) {
                        reportedStatusCode = 200;
                        handler.sendEmptyMessage(LocationMessageHandler.REPORT_STATUS_CODE);
                        initialFix = false;
                    }
                    // A distance of exactly 95.0 is reported as code 17. Other positions reach the
                    // delegate only when isStatus100() holds; the rest are dropped.
                    if (pos.getDistance() != 95.0F && pos.isStatus100()) {
                        handler.sendEmptyMessage(LocationMessageHandler.REPORT_LOCATION);
                    } else if (pos.getDistance() == 95.0F) {
                        reportError("Not in this building", 17);
                    }
                } catch (PositionException e) {
                    e.printStackTrace();
                    // Each failed request reports code 14, posted once until cleared, and rebuilds
                    // the connection before the next pass.
                    reportError("network problems " + e.getMessage(), 14);
                    reconnect();
                }
            }
        }
    }

}

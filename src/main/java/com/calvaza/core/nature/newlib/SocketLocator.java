/*
 * Locates by streaming sensor batches to a server through a PositionClient and reading back
 * positions. The constructor builds a PositionHeader from the parameters and a client for the
 * configured host and port. connect must succeed, sending that header, before computePosition
 * reads positions, and sendHeartbeat keeps the link alive. On a later connect the old client is
 * closed and a new one is built around the same header, updated with the latest known position and
 * floor.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.channels.UnresolvedAddressException;

/**
 * 使用socket定位
 */
final class SocketLocator extends AbstractStepLocator {
    /**
     * Set by reconnect so that connect notifies a location update once the header is accepted.
     */
    private boolean reconnectPending = false;
    /**
     * True until a connect succeeds; only later connects close and rebuild the client.
     */
    private boolean firstConnect = true;
    private PositionClient socketClient;

    private PositionHeader header;

    SocketLocator(Context context, CalvazaLocationParameters parameters) {
        super(context, parameters);
        header = new PositionHeader(context, parameters.getStoreId(),
                parameters.getInitY(),
                parameters.getInitX(),
                parameters.getInitFloor(),
                parameters.getLocType());
        socketClient = new PositionClient(parameters.getHost(),
                parameters.getPort(), header);
    }

    @Override
    Position computePosition(float[] x, float[] y, float[] z, float[] azimuth,
                             float pressure, float[] pitch, float[] roll,
                             boolean needSendHeader, int sensorRate, float stepX,
                             float stepY, byte[] wifiData, int wifiNum,
                             byte[] IBeaconData, int IBeaconNum,
                             float pureStepX, float pureStepY, float[] lightData)
            throws PositionException {
        // With light disabled an empty array is passed, so the bundle reserves no light block.
        float[] light = lightData;
        if (!parameters.isLightEnable()) {
            light = new float[0];
        }

        CalvazaSocketDataBundle data = new CalvazaSocketDataBundle(x, y, z,
                azimuth, pressure, pitch, roll, stepX, stepY, wifiData,
                wifiNum, IBeaconData, IBeaconNum, sensorRate,
                pureStepX, pureStepY, light);
        Position pos;
        try {
            // Success, even with a null position, clears shouldSendStep; errorReported is cleared
            // only for a non-null position.
            pos = socketClient.readPosition(data);
            if (pos != null) {
                errorReported = false;
            }
            shouldSendStep = false;
        } catch (IOException e) {
            e.printStackTrace();
            shouldSendStep = true;
            throw new PositionException("position invalid because of socket failed");
        }

        return pos;
    }

    /**
     * nothing to do here
     */
    @Override
    void applyParameters(CalvazaLocationParameters parameters) {

    }

    @Override
    public void release() {
        super.release();
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    void reconnect() {
        // Marks the reconnect so connect pushes a location update once the header is accepted.
        reconnectPending = true;
        connect();
        logInfo("reconnect");
    }

    @Override
    void connect() {
        try {
            if (!firstConnect) {
                socketClient.close();

                // Header position preference: the current step position when both coordinates are
                // set, else the last fix, else -1,-1 for unknown.
                if (stepX != -1 && stepY != -1) {
                    header.setInitX(stepX);
                    header.setInitY(stepY);
                } else if (hasFix) {
                    header.setInitX(resultPosition.getX());
                    header.setInitY(resultPosition.getY());
                } else {
                    header.setInitX(-1);
                    header.setInitY(-1);
                }

                // A current floor of -99, the same value PositionHeader uses as its default floor,
                // falls back to the initial floor from the parameters.
                header.setArea((short) (currentFloor == -99 ?
                        parameters.getInitFloor() : currentFloor));

                socketClient = new PositionClient(parameters.getHost(),
                        parameters.getPort(), header);
            }
            // Both failure paths report error code 13 and leave firstConnect unchanged, so the
            // next attempt takes the same branch.
            socketClient.connect();

            errorReported = false;
            // send the header
            byte[] headerReply = socketClient.sendPositionHeader();
            errorReported = false;
            logDebug(new String(headerReply));
            if (firstConnect) {
                firstConnect = false;
            }

            if (reconnectPending) {
                notifyLocationUpdate();
            }
        } catch (IOException e) {
            Log.e("CalvazaNatureLocationLocal",
                    "Can't connect to Calvaza Server, please check the network.");
            reportError(String.valueOf(e.getMessage()), 13);
        } catch (UnresolvedAddressException e2) {
            Log.e("CalvazaNatureLocationLocal", "Unresolved address");

            reportError("Unresolved address", 13);
        }
    }

    // heart beat
    @Override
    void sendHeartbeat() throws PositionException {
        logDebug("heartbeat");
        try {
            // A failed heartbeat throws PositionException; success clears errorReported.
            socketClient.sendDefaultHeader();
            errorReported = false;
        } catch (IOException e) {
            throw new PositionException("heart beat invalid because of socket failed");
        }
    }

    private static void logDebug(String content) {
    }

}

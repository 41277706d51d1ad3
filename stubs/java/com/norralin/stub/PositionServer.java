package com.norralin.stub;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the positioning server (TCP, CalvazaLocationParameters.host() : port(), port >= 20000):
 * the frames of newlib PositionClient / SocketClient. Every frame is an i32 length and its payload; one
 * reply frame per request. Requests: the version header (payload 01) and the null request (empty), answered
 * with an empty frame; the position header (ShadowPositionHeader), which names the building; the sensor /
 * wifi request (ShadowCalvazaSocketDataBundle), answered with the 24-byte position of the building's
 * uploaded row (CollectedData) whose magnetic values lie nearest the request's mean (wifi levels when the
 * request has no samples), or status 121 when the building has no such rows.
 */
public class PositionServer extends LoopbackServer {

    static final byte LOCATED = 100, NO_FIX = 101, NO_DATA = 121;
    static final byte SOURCE_MAGNETIC = 2, SOURCE_WIFI = 3;
    /** distance the client reads as "not in this building" */
    static final float NOT_HERE = 95f;

    private final CollectedData data;

    public PositionServer(CollectedData data) {
        this.data = data;
    }

    @Override
    void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        OutputStream out = socket.getOutputStream();
        int building = 0;
        short area = -99;
        while (true) {
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            ByteBuffer req = ByteBuffer.wrap(payload);
            byte[] reply = new byte[0];
            if (payload.length > 1 && payload[0] == ShadowPositionHeader.KIND) {
                req.position(2);
                building = req.getInt();
                req.position(14);
                area = req.getShort();
            } else if (payload.length >= 40 && payload[0] == ShadowCalvazaSocketDataBundle.KIND) {
                reply = locate(req, building, area);
            }
            out.write(ByteBuffer.allocate(4 + reply.length).putInt(reply.length).put(reply).array());
            out.flush();
        }
    }

    private byte[] locate(ByteBuffer req, int building, short area) {
        req.position(2);
        int wifiNum = req.getShort();
        int n = req.getInt();
        req.position(32);
        int wifiBytes = req.getInt();
        req.position(40);
        ByteBuffer reply = ByteBuffer.allocate(24);
        if (n > 0) {
            float[] mean = new float[3];
            for (int axis = 0; axis < 3; axis++) {
                for (int i = 0; i < n; i++) {
                    mean[axis] += req.getFloat() / n;
                }
            }
            List<CollectedData.MagRow> rows = data.mags(building);
            CollectedData.MagRow best = null;
            double bestDistance = Double.MAX_VALUE;
            for (CollectedData.MagRow row : rows) {
                double d = Math.sqrt(sq(row.mx - mean[0]) + sq(row.my - mean[1]) + sq(row.mz - mean[2]));
                if (d < bestDistance) {
                    best = row;
                    bestDistance = d;
                }
            }
            if (best == null) {
                return status(reply, area, NO_DATA);
            }
            return position(reply, best.rule, (short) best.area, best.x, best.y, (float) Math.max(bestDistance, 0.1), LOCATED,
                    SOURCE_MAGNETIC, best.azimuth);
        }
        List<CollectedData.WifiRow> rows = data.wifis(building);
        if (rows.isEmpty()) {
            return status(reply, area, NO_DATA);
        }
        byte[] entry = new byte[6];
        CollectedData.WifiRow best = null;
        double bestDistance = Double.MAX_VALUE;
        int[] levels = new int[Math.min(wifiNum, wifiBytes / 12)];
        String[] macs = new String[levels.length];
        for (int i = 0; i < levels.length; i++) {
            req.get(entry);
            macs[i] = macText(entry);
            req.getShort();
            levels[i] = req.getInt();
        }
        for (CollectedData.WifiRow row : rows) {
            double sum = 0;
            int shared = 0;
            for (int i = 0; i < macs.length; i++) {
                Integer level = row.levels.get(macs[i]);
                shared += level == null ? 0 : 1;
                sum += sq((level == null ? -100 : level) - levels[i]);
            }
            for (Map.Entry<String, Integer> e : row.levels.entrySet()) {
                if (!Arrays.asList(macs).contains(e.getKey())) {
                    sum += sq(e.getValue() + 100);
                }
            }
            double d = Math.sqrt(sum);
            if (shared > 0 && d < bestDistance) {
                best = row;
                bestDistance = d;
            }
        }
        if (best == null) {
            return position(reply, 0, area, -1, -1, NOT_HERE, NO_FIX, SOURCE_WIFI, 0);
        }
        return position(reply, best.rule, (short) best.area, best.x, best.y, (float) Math.max(bestDistance, 0.1),
                LOCATED, SOURCE_WIFI, 0);
    }

    private static byte[] status(ByteBuffer reply, short area, byte status) {
        return position(reply, 0, area, -1, -1, 0, status, SOURCE_MAGNETIC, 0);
    }

    /** rule, i16 area, x, y, distance, u8 status, u8 source, angle: the layout newlib.Position reads */
    private static byte[] position(ByteBuffer reply, int rule, short area, float x, float y, float distance, byte status,
            byte source, float angle) {
        if (distance == NOT_HERE && status == LOCATED) {
            distance = Math.nextUp(distance);
        }
        return reply.putInt(rule).putShort(area).putFloat(x).putFloat(y).putFloat(distance).put(status).put(source)
                .putFloat(angle).array();
    }

    private static double sq(double v) {
        return v * v;
    }

    /** "aa:bb:cc:dd:ee:ff" from the first 6 bytes */
    static String macText(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i] & 0xff));
        }
        return sb.toString();
    }

    /** the 6 bytes of "aa:bb:cc:dd:ee:ff" (zeros when it is not a MAC) */
    static byte[] macBytes(String mac) {
        byte[] bytes = new byte[6];
        if (mac != null && mac.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(mac.substring(3 * i, 3 * i + 2), 16);
            }
        }
        return bytes;
    }
}

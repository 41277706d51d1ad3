package com.norralin.stub;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the collected-data server (TCP, AppConfig.serverUrl : serverPortAlt, keys 10002/10023):
 * the exchange of MagneticCollectActivity.uploadData (command 6 upload, 22 cover) and deleteCloudData
 * (command 38). Big-endian, replies are text lines. The rows are kept per building in CollectedData.
 */
public class DataServer extends LoopbackServer {

    static final int UPLOAD = 6, COVER = 22, DELETE = 38;

    private final CollectedData data;

    public DataServer(CollectedData data) {
        this.data = data;
    }

    @Override
    void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        OutputStream out = socket.getOutputStream();
        int command = in.readUnsignedByte();
        int building = in.readInt();
        if (command == DELETE) {
            in.readFully(new byte[12]);
            data.delete(building);
            line(out, "DELETE-OK");
        } else if (command == UPLOAD || command == COVER) {
            receive(in, out, building, command == COVER);
        } else {
            line(out, "UNKNOWN-COMMAND");
        }
    }

    private void receive(DataInputStream in, OutputStream out, int building, boolean cover) throws IOException {
        int magCount = in.readInt();
        int presCount = in.readInt();
        int collectCount = in.readInt();
        in.readUnsignedByte(); // action
        in.readFully(new byte[100]); // SDK level and model, 50 bytes each
        line(out, "OK");
        CollectedData.Upload upload = new CollectedData.Upload();
        for (int i = 0; i < magCount; i++) {
            CollectedData.MagRow m = new CollectedData.MagRow();
            m.id = in.readInt();
            m.area = in.readInt();
            m.x = in.readFloat();
            m.y = in.readFloat();
            m.line = in.readInt();
            m.node = in.readInt();
            m.rule = in.readInt();
            m.mx = in.readFloat();
            m.my = in.readFloat();
            m.mz = in.readFloat();
            m.azimuth = in.readFloat();
            m.pitch = in.readFloat();
            m.roll = in.readFloat();
            m.pressure = in.readFloat();
            m.isEnd = in.readShort();
            upload.mags.add(m);
        }
        for (int i = 0; i < presCount; i++) {
            upload.pressures.add(new float[] {in.readFloat(), in.readInt()});
        }
        for (int i = 0; i < collectCount; i++) {
            upload.collects.add(new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt()});
        }
        line(out, "ROWS-OK " + (magCount + presCount + collectCount));
        int wifiCount = in.readInt();
        in.readFully(new byte[13]);
        line(out, wifiCount > 0 ? "wifi_ok" : "NO-WIFI");
        for (int i = 0; i < wifiCount; i++) {
            upload.wifis.add(readWifiRow(in));
        }
        data.store(building, upload, cover);
        line(out, "OK-ALL");
        line(out, "UPDATE-OK");
    }

    /** line, rule, x, y, i16 area, then 7-byte entries (6 MAC bytes, |level|) up to the 09 09 09 09 end mark. */
    private static CollectedData.WifiRow readWifiRow(DataInputStream in) throws IOException {
        CollectedData.WifiRow w = new CollectedData.WifiRow();
        w.line = in.readInt();
        w.rule = in.readInt();
        w.x = in.readFloat();
        w.y = in.readFloat();
        w.area = in.readShort();
        byte[] entry = new byte[7];
        while (true) {
            in.readFully(entry, 0, 4);
            if (entry[0] == 9 && entry[1] == 9 && entry[2] == 9 && entry[3] == 9) {
                return w;
            }
            in.readFully(entry, 4, 3);
            w.levels.put(PositionServer.macText(entry), -(entry[6] & 0xff));
        }
    }

    private static void line(OutputStream out, String text) throws IOException {
        out.write((text + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}

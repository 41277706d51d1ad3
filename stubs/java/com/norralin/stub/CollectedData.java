package com.norralin.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers' store of collected data: the rows uploaded per building (the mag, pres,
 * collect and wifi tables of the app's NatureStore), kept in memory. The collected-data stand-in
 * (DataServer) writes it, the positioning stand-in (PositionServer) reads it.
 */
public class CollectedData {

    /** One row of the app's mag table: a magnetic sample at a point of a walked line. */
    public static class MagRow {
        public int id, area, line, node, rule;
        public float x, y, mx, my, mz, azimuth, pitch, roll, pressure;
        public short isEnd;
    }

    /** One row of the app's wifi table: the levels (dBm) seen at a point, by MAC (aa:bb:cc:dd:ee:ff). */
    public static class WifiRow {
        public int line, rule, area;
        public float x, y;
        public final Map<String, Integer> levels = new LinkedHashMap<String, Integer>();
    }

    /** What one upload brings: mag rows, pressure rows {pressure, area}, collect rows {id, area, line, reverse, related}, wifi rows. */
    public static class Upload {
        public final List<MagRow> mags = new ArrayList<MagRow>();
        public final List<float[]> pressures = new ArrayList<float[]>();
        public final List<int[]> collects = new ArrayList<int[]>();
        public final List<WifiRow> wifis = new ArrayList<WifiRow>();
    }

    private static class Rows {
        final Map<String, MagRow> mags = new LinkedHashMap<String, MagRow>();
        final Map<String, float[]> pressures = new LinkedHashMap<String, float[]>();
        final Map<String, int[]> collects = new LinkedHashMap<String, int[]>();
        final Map<String, WifiRow> wifis = new LinkedHashMap<String, WifiRow>();
    }

    private final Map<Integer, Rows> buildings = new HashMap<Integer, Rows>();

    /**
     * Keeps an upload. cover replaces what the building held; otherwise the rows are added, a row sent
     * again (same floor and id, or same values) replacing the one held.
     */
    public synchronized void store(int building, Upload upload, boolean cover) {
        Rows rows = buildings.get(building);
        if (rows == null || cover) {
            rows = new Rows();
            buildings.put(building, rows);
        }
        for (MagRow m : upload.mags) {
            rows.mags.put(m.area + "/" + m.id, m);
        }
        for (float[] p : upload.pressures) {
            rows.pressures.put(p[0] + "/" + (int) p[1], p);
        }
        for (int[] c : upload.collects) {
            rows.collects.put(c[1] + "/" + c[0], c);
        }
        for (WifiRow w : upload.wifis) {
            rows.wifis.put(w.area + "/" + w.line + "/" + w.rule + "/" + w.x + "/" + w.y, w);
        }
    }

    /** Drops every row of the building; false when it held none. */
    public synchronized boolean delete(int building) {
        return buildings.remove(building) != null;
    }

    public synchronized List<MagRow> mags(int building) {
        Rows rows = buildings.get(building);
        return rows == null ? new ArrayList<MagRow>() : new ArrayList<MagRow>(rows.mags.values());
    }

    public synchronized List<WifiRow> wifis(int building) {
        Rows rows = buildings.get(building);
        return rows == null ? new ArrayList<WifiRow>() : new ArrayList<WifiRow>(rows.wifis.values());
    }

    /** Number of rows held for the building: mag, pressure, collect and wifi rows together. */
    public synchronized int count(int building) {
        Rows rows = buildings.get(building);
        return rows == null ? 0 : rows.mags.size() + rows.pressures.size() + rows.collects.size() + rows.wifis.size();
    }
}

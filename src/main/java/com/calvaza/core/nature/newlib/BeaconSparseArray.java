package com.calvaza.core.nature.newlib;

import android.util.SparseArray;

/**
 * 蓝牙位置的稀疏数组
 */
public final class BeaconSparseArray extends SparseArray {
    /**
     * <p>addBeacon.</p>
     *
     * @param beaconMajor a int.
     * @param x a int.
     * @param y a int.
     * @param weight a float.
     * @param signal a int.
     */
    public void addBeacon(int beaconMajor, int x, int y, float weight, int signal){
        // Delegates to addRecord, so a beacon with the same major replaces the earlier entry.
        addRecord(new BeaconRecord(beaconMajor, x, y, weight, signal));
    }

    /**
     * <p>addRecord.</p>
     *
     * @param record a {@link BeaconRecord} object.
     */
    public void addRecord(BeaconRecord record){
        // Keyed by beaconId; append is cheapest for ascending ids, and a repeated id replaces the
        // stored record.
        super.append(record.beaconId,record);
    }
}

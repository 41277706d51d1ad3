package com.calvaza.core.nature.newlib;

import android.util.SparseArray;

/**
 * 蓝牙位置的稀疏数组
 */
public final class BeaconSparseArray extends SparseArray {
    /**
     * <p>addBeacon.</p>
     *
     * @param floor a int.
     * @param width a int.
     * @param height a int.
     * @param scale a float.
     * @param angle a int.
     */
    public void addBeacon(int floor, int width, int height, float scale, int angle){
        // Delegates to addRecord, so a record for the same floor replaces the earlier entry.
        addRecord(new BeaconRecord(floor, width, height, scale, angle));
    }

    /**
     * <p>addRecord.</p>
     *
     * @param record a {@link BeaconRecord} object.
     */
    public void addRecord(BeaconRecord record){
        // Keyed by floor; append is cheapest for ascending ids, and a repeated id replaces the
        // stored record.
        super.append(record.floor,record);
    }
}

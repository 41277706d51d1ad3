/*
 * Turns a Wi-Fi scan list into a byte buffer. processScanResult prunes the list in place by
 * position and signal level, then by a BSSID blacklist or whitelist. It then copies the survivors
 * into a preallocated ScanResult array and has the native toBytes write them into mProcessResult.
 * Both arrays are sized once from the maximum access-point count and reused, so the returned array
 * is overwritten by the next call.
 */
package com.calvaza.core.nature.newlib;

import android.net.wifi.ScanResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 1. cut the count;
 * 2. filter the list
 */
class InterleaveDataProcessor {
    static {
        System.loadLibrary("nature");
    }

    private final int mMinLevel;
    private final int mMaxWiFiSize;
    static final int FILTER_NONE = 0x0;
    static final int FILTER_BLACKLIST = 0x1;
    static final int FILTER_WHITELIST = 0x2;
    private int mUseFilter;
    private HashSet mBlackList;
    private HashSet mWhiteList;
    // bytes per access point in the native output
    private final static int SIZE_OF_WIFI_BLOCK = 12;
    /**
     * Read by the native toBytes, which is told only how many leading entries are valid.
     */
    private ScanResult[] mScanResults;
    private byte[] mProcessResult;

    private native void toBytes(int count);

    /**
     * @param size            number of max access points.
     * @param minLevel        minimum level to process
     */
    InterleaveDataProcessor(int size, int minLevel) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive");
        }
        mMaxWiFiSize = size;
        mScanResults = new ScanResult[mMaxWiFiSize];
        mProcessResult = new byte[mMaxWiFiSize * SIZE_OF_WIFI_BLOCK];
        mUseFilter = FILTER_NONE;

        // minLevel is stored as the lowest ScanResult.level that is kept.
        mMinLevel = minLevel;
    }

    /**
     * The counter advances for every element, removed or not, so anything past the first
     * mMaxWiFiSize positions is dropped. With size 3, minLevel -90 and levels -50, -100, -60, -70,
     * the -100 entry fails the level test and -70 is cut, leaving two; a level of 0 is also
     * removed.
     */
    private void filterLevelToLowAndCutTheExtral(List workList) {
        int i = 0;
        Iterator iterator = workList.iterator();
        while (iterator.hasNext()) {
            ScanResult scanResult = (ScanResult) iterator.next();
            if (i++ >= mMaxWiFiSize || scanResult.level < mMinLevel || scanResult.level == 0) {
                iterator.remove();
            }
        }
    }

    private void filterWithBList(List workList) {
        if (mBlackList == null || mBlackList.size() <= 0) {
            return;
        }
        Iterator iterator = workList.iterator();
        while (iterator.hasNext()) {
            final ScanResult scanResult = (ScanResult) iterator.next();
            if (mBlackList.contains(scanResult.BSSID)) {
                iterator.remove();
            }
        }
    }

    private void filterWithWList(List workList) {
        if (mWhiteList == null || mWhiteList.size() <= 0) {
            return;
        }
        Iterator iterator = workList.iterator();
        while (iterator.hasNext()) {
            final ScanResult scanResult = (ScanResult) iterator.next();
            if (!mWhiteList.contains(scanResult.BSSID)) {
                iterator.remove();
            }
        }
    }

    byte[] processScanResult(List workList) {
        /* filter the list  */
        filterLevelToLowAndCutTheExtral(workList);

        switch (mUseFilter) {
            case FILTER_BLACKLIST:
                filterWithBList(workList);
                break;
            case FILTER_WHITELIST:
                filterWithWList(workList);
                break;
        }

        int count;
        // The list now has at most mMaxWiFiSize entries, so toArray fills mScanResults in place;
        // with fewer, List.toArray sets the slot after the last one to null.
        workList.toArray(mScanResults);
        count = workList.size();
        toBytes(count);
        return mProcessResult;
    }

    int getFilterMode() {
        return mUseFilter;
    }

    /**
     * Setting a list also switches the mode, so the latest call decides which filter runs; a null
     * or empty list then filters nothing.
     */
    void setBlackList(HashSet list) {
        mBlackList = list;
        mUseFilter = FILTER_BLACKLIST;
    }

    void setWhiteList(HashSet list) {
        mWhiteList = list;
        mUseFilter = FILTER_WHITELIST;
    }

}

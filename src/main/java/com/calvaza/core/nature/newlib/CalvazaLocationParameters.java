/*
 * Holds the settings a locator starts with: store id, server host and port, location type, initial
 * floor and position, a light switch, and a table of per-floor BeaconRecord entries keyed by floor
 * code. The public FloorRecord constructor checks its input and builds that table from the
 * record's samples and the per-floor map sizes. The package-private constructor stores a ready
 * table without checks. Host and port come from the native library unless passed in.
 * Locator.create reads the location type to pick a locator, and SocketLocator reads host, port and
 * initial values to build its connection header.
 */
package com.calvaza.core.nature.newlib;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * 定位初始化所需要的参数
 */
public final class CalvazaLocationParameters {

    static {
        // The native library must be loaded before host() and port() are called, which both public
        // constructors do; the static block runs before any constructor.
        System.loadLibrary("nature");
    }

    private final int mLocType;
    private final String mHost;
    private final int mPort;
    private final int mStoreId;
    private final boolean mUseOnewayMatch;
    private SparseArray mFloorParas;
    private boolean mEnableLight;
    private boolean mUseInitPos;
    /*
     * initial floor id.
     */
    private short mInitFloor;

    private float mInitX;
    private float mInitY;


    /**
     * Performs no floor checks: paras is stored as given and initFloor is narrowed to short
     * without a range test, so 40000 becomes -25536.
     */
    CalvazaLocationParameters(int storeId, String host, int port, boolean useOnewayMatch,
                            int initFloor, SparseArray paras, int locType) {
        mEnableLight = false;
        mUseInitPos = false;
        // -1 marks an initial position that has not been set.
        mInitX = -1;
        mInitY = -1;

        // Location types 1 to 4 pass here, but Locator.create builds a locator only for 1, 2 and 3
        // and returns null for 4.
        if (locType != 4
                && locType != 1
                && locType != 2
                && locType != 3) {
            throw new IllegalArgumentException("wrong loctype");
        }
        mStoreId = storeId;
        mHost = host;
        mPort = port;
        mUseOnewayMatch = useOnewayMatch;
        mInitFloor = (short) initFloor;
        mLocType = locType;
        mFloorParas = paras;
    }

    /**
     * Create a CalvazaLocationParameters object using the floor param constructed by user.
     */
    @Deprecated
    public CalvazaLocationParameters(int storeId, int initFloor, BeaconSparseArray paras, int locType) {
        this(storeId, host(), port(), false, (short) initFloor, paras, locType);
    }

    static native int lbnWlkItl();

    static native int lbnSTm();

    static native int lbnSItl();

    static native int lbnMxClWd();

    static native int lbnMnClWd();

    protected static native String host();

    protected static native int port();

    /**
     * Create parameters for CalvazaLocationEngine
     *
     * @param sr          a store record which contains the floors
     * @param initFloor   initial floor. Should be a short value.
     * @param mapWidthPx  map width in px for every floor. Can't be 0.
     * @param mapHeightPx map height in px for every floor. Can't be 0.
     * @param locType     location type, one of 1, 2, 3 or 4.
     */
    public CalvazaLocationParameters(FloorRecord sr, int initFloor, SparseIntArray mapWidthPx,
                                   SparseIntArray mapHeightPx, int locType) {
        this.mEnableLight = false;
        this.mUseInitPos = false;
        this.mInitX = -1;
        this.mInitY = -1;

        if (locType != 4
                && locType != 1
                && locType != 2
                && locType != 3) {
            throw new IllegalArgumentException("wrong loctype");
        }
        // sr is dereferenced before any check, so a null record fails with NullPointerException
        // rather than IllegalArgumentException.
        mStoreId = sr.getStoreId();
        mHost = host();
        mPort = port();
        mUseOnewayMatch = false;
        Preconditions.checkArgument(initFloor <= Short.MAX_VALUE
                && initFloor >= Short.MIN_VALUE, "initial floor is too big or too small. " +
                "Should be a short value.");
        Preconditions.checkArgument(sr.getCount() != 0, "This store contains no floors. " +
                "Please add floor first(via CalvazaCreator or open.maps.example");
        mInitFloor = (short) initFloor;
        mInitX = -1;
        mInitY = -1;
        mLocType = locType;

        int size = sr.getCount();

        mFloorParas = new SparseArray(size);
        SparseArray values = sr.getSamples();

        for (int i = 0; i < values.size(); i++) {
            int code = values.keyAt(i);
            SensorOffset sp = (SensorOffset) values.get(code);
            // SparseIntArray.get returns 0 for a missing key, so a floor absent from either map is
            // rejected the same as a zero size; a floor code 2 present only in mapWidthPx throws
            // here.
            if (mapWidthPx.get(code) == 0 || mapHeightPx.get(code) == 0) {
                throw new IllegalArgumentException("mapWidthPx and mapHeightPx should contains " +
                        "all map widths and heights in store object, and they can't be 0.");
            }

            BeaconRecord p = new BeaconRecord
                    (code, mapWidthPx.get(code), mapHeightPx.get(code)
                            , sp.offset, sp.code);
            mFloorParas.put(code, p);
        }
    }

    public final void disableLight() {
        mEnableLight = false;
    }

    public final void enableLight() {
        mEnableLight = true;
    }

    /**
     * Returns null both when no table exists and when the floor has no entry; only the second case
     * is logged.
     */
    BeaconRecord getFloorParameters(int floor) {
        BeaconRecord p = null;
        if (mFloorParas != null) {
            p = (BeaconRecord) mFloorParas.get(floor);
            if (p == null) {
                Log.e("SHITUSDK", "can't get right floor parameters");
            }
        }
        return p;
    }

    String getHost() {
        return mHost;
    }

    public short getInitFloor() {
        return mInitFloor;
    }

    public float getInitX() {
        return mInitX;
    }

    public float getInitY() {
        return mInitY;
    }

    public int getLocType() {
        return mLocType;
    }

    int getPort() {
        return mPort;
    }

    int getStoreId() {
        return mStoreId;
    }

    public final boolean isLightEnable() {
        return mEnableLight;
    }

    public boolean isUseOnewayMatch() {
        return mUseOnewayMatch;
    }

    public void setInitFloor(short initFloor) {
        mInitFloor = initFloor;
    }

    public void setInitX(float initX) {
        mInitX = initX;
    }

    public void setInitY(float initY) {
        mInitY = initY;
    }

    /**
     * Only sets the flag; the initial coordinates are kept separately through setInitX and
     * setInitY.
     */
    public void setUseInitPos(boolean useInitPos) {
        mUseInitPos = useInitPos;
    }

    public boolean useInitPos() {
        return mUseInitPos;
    }
}

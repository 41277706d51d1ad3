/*
 * Holds the connection header a socket locator sends: store id, initial x and y, area (floor),
 * location type, and device data read at construction (SDK level, model, and the MAC address from
 * DeviceInfo). bundleToBytes has a native routine write these into a fresh 74-byte array. The
 * setters change the position fields, so a later bundle carries the new values.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;
import android.os.Build;

import com.norralin.util.DeviceInfo;

import java.nio.ByteBuffer;

class PositionHeader implements BytesBundleExt {
    static {
        System.loadLibrary("nature");
    }

    private byte mLocValue;
    private int mOSCode;
    private String mDeviceModel;
    private String mMacString;

    private Context mContext;
    private int mStoreId;
    private float mInitX;
    private float mInitY;
    private short mArea;

    PositionHeader(Context context) {
        // Defaults: store 0, position 0,0, floor -99 and location type 1.
        this(context, 0, 0, 0, (short) -99, 1);
    }

    PositionHeader(Context context, int storeId, float x, float y, short floor,
                   int locType) {
        if (locType != 4
                && locType != 1
                && locType != 2
                && locType != 3) {
            throw new IllegalArgumentException("wrong loctype");
        }
        mContext = context;
        setAll(storeId, x, y, floor, locType);
    }

    /**
     * Device fields are read only here, so they reflect the device at construction time.
     */
    private void setAll(int storeId, float x, float y, short floor, int locType) {
        mStoreId = storeId;
        mInitX = x;
        mInitY = y;
        mArea = floor;
        mLocValue = (byte) locType;

        mOSCode = Build.VERSION.SDK_INT;
        mDeviceModel = Build.MODEL;
        mMacString = DeviceInfo.getMacAddress(mContext);
    }

    private native void bundle(byte[] data);

    @Override
    public ByteBuffer bundleToBytes() {
        // A new array per call, unlike CalvazaSocketDataBundle, which keeps its buffer in a static
        // field.
        byte[] bytes = new byte[74];
        bundle(bytes);
        return ByteBuffer.wrap(bytes);
    }

    public short getArea() {
        return mArea;
    }

    public float getInitX() {
        return mInitX;
    }

    public float getInitY() {
        return mInitY;
    }

    public int getStoreId() {
        return mStoreId;
    }

    public void setArea(short area) {
        mArea = area;
    }

    public void setInitX(float x) {
        mInitX = x;
    }

    public void setInitY(float y) {
        mInitY = y;
    }

    public void setStoreId(int storeId) {
        mStoreId = storeId;
    }

}

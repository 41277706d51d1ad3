/*
 * Packs one batch of sensor readings (magnetometer axes, azimuth, pitch, roll, pressure, step
 * offsets, optional light, Wi-Fi and iBeacon bytes) into a byte buffer that a native routine
 * fills. The constructor only stores references to the arrays. bundleToBytes sizes the buffer from
 * the sample count and the optional blocks, then passes it to the native bundle call with flags
 * naming which optional blocks exist.
 */
package com.calvaza.core.nature.newlib;

import android.util.Log;

import java.nio.ByteBuffer;

final class CalvazaSocketDataBundle implements BytesBundle {
    static {
        System.loadLibrary("nature");
    }

    /**
     * Static, so all instances share it and each bundleToBytes call replaces the buffer returned
     * by the previous one.
     */
    private static ByteBuffer byteBuffer;

    /**
     * Samples per sensor array; each float sample takes 4 bytes in the output.
     */
    private int mSensorDataSize;

    private float[] mMxArray;
    private float[] mMyArray;
    private float[] mMzArray;
    private float[] mAzimuthArray;
    private float mPressure;
    private float[] mPitchArray;
    private float[] mRollArray;
    private float mStepX;
    private float mStepY;
    private float mPureStepX;
    private float mPureStepY;
    private float[] mLightData;
    private byte[] mWifiData;
    private int mWifiNum;
    private byte[] mIBeaconData;
    private int mIBeaconNum;


    private String iBeacon1 = "12345678ABCDEFGH123456";     //TODO 测试
    private byte ilevel1 = -98;

    public CalvazaSocketDataBundle(float[] x, float[] y, float[] z, float[] azimuth,
                                 float pressure, float[] pitch, float[] roll,
                                 float stepX, float stepY, byte[] wifiData, int wifiNum,
                                 byte[] iBeacondata, int iBeaconNum, int dataSize,
                                 float pureStepX, float pureStepY, float[] lightData) {
        mSensorDataSize = dataSize;

        mMxArray = x;
        mMyArray = y;
        mMzArray = z;
        mAzimuthArray = azimuth;
        mPressure = pressure;
        mPitchArray = pitch;
        mRollArray = roll;
        mStepX = stepX;
        mStepY = stepY;
        mPureStepX = pureStepX;
        mPureStepY = pureStepY;
        mLightData = lightData;

        mWifiData = wifiData;
        mWifiNum = wifiNum;
        if (mWifiData != null)
            Log.d("WIFI_NUM_BUG", mWifiNum + ", " + mWifiData.length);
        mIBeaconData = iBeacondata;
        mIBeaconNum = iBeaconNum;
    }

    private byte CharToByte(char c) {
        return (byte) (c - 48);
    }

    private void TestIBeacon() {            //TODO测试

        mIBeaconNum = 3;
        mIBeaconData = new byte[23 * 3];
        for (int j = 0; j < 3; j++) {
            byte[] temp = iBeaconToByte();
            for (int i = 0; i < 23; i++) {
                mIBeaconData[j * 23 + i] = temp[i];
            }
        }
    }

    /**
     * Fills data in place; hasWifi and hasIBeacon tell it which optional blocks the buffer was
     * sized for.
     */
    private native void bundle(byte[] data, boolean hasWifi, boolean hasIBeacon);

    private byte[] iBeaconToByte() {          //TODO测试
        {
            byte[] temp = new byte[23];

            char c;

            for (int i = 0; i < iBeacon1.length(); i++) {
                c = iBeacon1.charAt(i);
                temp[i] = CharToByte(c);
            }

            temp[22] = (byte) -ilevel1;
            return temp;
        }
    }

    @Override
    public ByteBuffer bundleToBytes() {
        boolean hasWifiData = mWifiData != null ? true : false;
        boolean hasIBeaconData = mIBeaconData != null ? true : false;

        // Six float blocks of mSensorDataSize samples plus 40 bytes; 50 samples give 6 * 4 * 50 +
        // 40 = 1240.
        int size = 4 * mSensorDataSize     // * 4: for float
                + 4 * mSensorDataSize
                + 4 * mSensorDataSize
                + 4 * mSensorDataSize
                + 4 * mSensorDataSize
                + 4 * mSensorDataSize
                + 40;
        // A non-empty light array adds a seventh block, so 50 samples give 1440. SocketLocator
        // passes an empty array when light is disabled, so no light block is counted.
        if (mLightData != null && mLightData.length > 0) {
            size = 4 * mSensorDataSize     // * 4: for float
                    + 4 * mSensorDataSize
                    + 4 * mSensorDataSize
                    + 4 * mSensorDataSize
                    + 4 * mSensorDataSize
                    + 4 * mSensorDataSize
                    + 4 * mSensorDataSize //mLightData
                    + 40;
        }


        // Wi-Fi and iBeacon bytes are counted by array length, not by wifiNum or iBeaconNum.
        if (hasWifiData) {
            size += mWifiData.length;
        }
        if (hasIBeaconData) {
            size += mIBeaconData.length;
        }

        // With 50 samples, 120 Wi-Fi bytes and no light or iBeacon data the total is 1240 + 120 +
        // 4 = 1364.
        size += 4;
        byte[] buf = new byte[size];
        bundle(buf, hasWifiData, hasIBeaconData);

        byteBuffer = ByteBuffer.wrap(buf);
        return byteBuffer;
    }

}

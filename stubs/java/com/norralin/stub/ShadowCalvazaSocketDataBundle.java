package com.norralin.stub;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native library "nature" in newlib.CalvazaSocketDataBundle.bundle: writes the sensor /
 * wifi request frame that the positioning stand-in (PositionServer) reads, big-endian, into the array
 * sized by bundleToBytes():
 * i32 length, then 40 fixed bytes: u8 kind 3, u8 flags (1 wifi, 2 beacon, 4 light), i16 wifiNum,
 * i32 n (samples), f32 pressure, stepX, stepY, pureStepX, pureStepY, i32 iBeaconNum, i32 wifi bytes,
 * i32 beacon bytes; then n floats each of mx, my, mz, azimuth, pitch, roll (and light), then the wifi
 * block (12 bytes an access point, InterleaveDataProcessor) and the beacon block.
 */
@Implements(className = "com.calvaza.core.nature.newlib.CalvazaSocketDataBundle")
public class ShadowCalvazaSocketDataBundle {

    static final byte KIND = 3;

    @RealObject
    private Object bundle;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("nature")
    }

    @Implementation
    protected void bundle(byte[] data, boolean hasWifi, boolean hasIBeacon) {
        int n = field("mSensorDataSize");
        float[] light = field("mLightData");
        boolean hasLight = light != null && light.length > 0;
        byte[] wifi = hasWifi ? (byte[]) field("mWifiData") : new byte[0];
        byte[] beacons = hasIBeacon ? (byte[]) field("mIBeaconData") : new byte[0];
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.putInt(data.length - 4);
        buf.put(KIND);
        buf.put((byte) ((hasWifi ? 1 : 0) | (hasIBeacon ? 2 : 0) | (hasLight ? 4 : 0)));
        buf.putShort((short) (int) (Integer) field("mWifiNum"));
        buf.putInt(n);
        buf.putFloat((Float) field("mPressure"));
        buf.putFloat((Float) field("mStepX"));
        buf.putFloat((Float) field("mStepY"));
        buf.putFloat((Float) field("mPureStepX"));
        buf.putFloat((Float) field("mPureStepY"));
        buf.putInt((Integer) field("mIBeaconNum"));
        buf.putInt(wifi.length);
        buf.putInt(beacons.length);
        for (String name : new String[] {"mMxArray", "mMyArray", "mMzArray", "mAzimuthArray", "mPitchArray", "mRollArray"}) {
            putSamples(buf, (float[]) field(name), n);
        }
        if (hasLight) {
            putSamples(buf, light, n);
        }
        buf.put(wifi);
        buf.put(beacons);
    }

    private static void putSamples(ByteBuffer buf, float[] values, int n) {
        for (int i = 0; i < n; i++) {
            buf.putFloat(values != null && i < values.length ? values[i] : 0f);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        return (T) ReflectionHelpers.getField(bundle, name);
    }
}

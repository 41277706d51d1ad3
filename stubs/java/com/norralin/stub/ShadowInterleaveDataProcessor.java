package com.norralin.stub;

import android.net.wifi.ScanResult;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native library "nature" in newlib.InterleaveDataProcessor.toBytes: writes the first
 * count scan results into the 12-byte blocks of mProcessResult that the positioning stand-in
 * (PositionServer) reads: 6 bytes BSSID, i16 frequency (MHz), i32 level (dBm); the rest is zeroed.
 */
@Implements(className = "com.calvaza.core.nature.newlib.InterleaveDataProcessor")
public class ShadowInterleaveDataProcessor {

    @RealObject
    private Object processor;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("nature")
    }

    @Implementation
    protected void toBytes(int count) {
        ScanResult[] results = ReflectionHelpers.getField(processor, "mScanResults");
        byte[] out = ReflectionHelpers.getField(processor, "mProcessResult");
        Arrays.fill(out, (byte) 0);
        ByteBuffer buf = ByteBuffer.wrap(out);
        for (int i = 0; i < count && i < results.length && buf.remaining() >= 12; i++) {
            buf.put(PositionServer.macBytes(results[i].BSSID));
            buf.putShort((short) results[i].frequency);
            buf.putInt(results[i].level);
        }
    }
}

package com.norralin.stub;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native library "nature" in newlib.PositionHeader.bundle: writes the 74-byte header
 * frame that the positioning stand-in (PositionServer) reads, big-endian:
 * i32 length 70, u8 kind 2, u8 locType, i32 storeId, f32 initX, f32 initY, i16 area, i32 osCode,
 * 17 bytes MAC (ASCII), 33 bytes model (ASCII, zero-padded).
 */
@Implements(className = "com.calvaza.core.nature.newlib.PositionHeader")
public class ShadowPositionHeader {

    static final byte KIND = 2;

    @RealObject
    private Object header;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("nature")
    }

    @Implementation
    protected void bundle(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.putInt(data.length - 4);
        buf.put(KIND);
        buf.put((Byte) ReflectionHelpers.getField(header, "mLocValue"));
        buf.putInt((Integer) ReflectionHelpers.getField(header, "mStoreId"));
        buf.putFloat((Float) ReflectionHelpers.getField(header, "mInitX"));
        buf.putFloat((Float) ReflectionHelpers.getField(header, "mInitY"));
        buf.putShort((Short) ReflectionHelpers.getField(header, "mArea"));
        buf.putInt((Integer) ReflectionHelpers.getField(header, "mOSCode"));
        putText(buf, (String) ReflectionHelpers.getField(header, "mMacString"), 17);
        putText(buf, (String) ReflectionHelpers.getField(header, "mDeviceModel"), buf.remaining());
    }

    private static void putText(ByteBuffer buf, String text, int size) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.US_ASCII);
        int n = Math.min(size, bytes.length);
        buf.put(bytes, 0, n);
        buf.position(buf.position() + size - n);
    }
}

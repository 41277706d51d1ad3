package com.norralin.nature.creator.binary;

import java.nio.ByteBuffer;

/**
 * Static shared buffer: allocate must run before putMac, and each entry takes 7 bytes.
 */
public class MacBuffer {
    
    /**
     * Bytes per entry: the hex fields plus one trailing decimal field.
     */
    private static int macLength = 7;
    private static ByteBuffer buffer = null;
    
    public static void allocate(int maximum) {
        buffer = ByteBuffer.allocate(macLength * maximum);
    }

    public static void putMac(String mac) {
        // Null or empty strings add nothing; putting more entries than allocated throws
        // BufferOverflowException.
        if (mac != null && !mac.equals("")) {
            buffer.put(parseMac(mac));
        }
    }
    
    public static byte[] toBytes() {
        // Returns the whole backing array, including zero bytes for slots never filled.
        return buffer.array();
    }
    
    private static byte[] parseMac(String mac) {
        // For example 0A:0B:0C:0D:0E:0F:-3 gives 0A 0B 0C 0D 0E 0F 03; fewer fields leave trailing
        // zeros.
        ByteBuffer out = ByteBuffer.allocate(macLength);
        String[] split = mac.split(":");
        for (int i = 0; i < split.length; i++) {
            if (i != split.length - 1) {
                out.put(Integer.decode("0x" + split[i]).byteValue());
            } else {
                // The last field is decimal; its absolute value is written.
                out.put((byte) Math.abs(Integer.valueOf(split[i])));
            }
        }
        return out.array();
    }
    
}

/*
 * Reads big-endian int, short and float values from a byte array at a given offset, wrapping the
 * array in place rather than copying it.
 */
package com.calvaza.core.data;

import java.nio.ByteBuffer;

/**
 * Big-endian readers, the reverse of binary.PacketWriter's intToBytes/shortToBytes/floatToBytes.
 */
public final class PrimaryDatas {

    /**
     * Needs four bytes from off; for example {0, 0, 1, 0} at offset 0 gives 256.
     */
    public static int b2i(byte[] data, int off) {
        return ByteBuffer.wrap(data, off, 4).getInt();
    }

    public static short b2s(byte[] data, int off) {
        return ByteBuffer.wrap(data, off, 2).getShort();
    }

    public static float b2f(byte[] data, int off) {
        return ByteBuffer.wrap(data, off, 4).getFloat();
    }
}

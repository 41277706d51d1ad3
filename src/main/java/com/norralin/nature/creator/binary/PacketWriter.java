/*
 * Writes big-endian numbers into fixed slots of a byte array: an int at bytes 0 to 3, seven floats
 * at 4-byte offsets from 4 to 28, and a short at 32 and 33. A full record therefore needs at least
 * 34 bytes. Each writer encodes its value with the matching toBytes helper and copies the bytes
 * into place. An array too short for a slot throws ArrayIndexOutOfBoundsException.
 */
package com.norralin.nature.creator.binary;

import java.nio.ByteBuffer;

public class PacketWriter {
    
    public static void writeFloatAt4(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[4] = buf[0];
        data[5] = buf[1];
        data[6] = buf[2];
        data[7] = buf[3];
    }
    
    public static void writeIntAt0(byte[] data, int n) {
        byte[] buf = intToBytes(n);
        data[0] = buf[0];
        data[1] = buf[1];
        data[2] = buf[2];
        data[3] = buf[3];
    }
    
    public static void writeShortAt32(byte[] data, short n) {
        byte[] buf = shortToBytes(n);
        data[32] = buf[0];
        data[33] = buf[1];
    }
    
    /**
     * ByteBuffer defaults to big-endian, so 1.0f yields 3F 80 00 00.
     */
    public static byte[] floatToBytes(float n) {
        return ByteBuffer.allocate(4).putFloat(n).array();
    }
    
    public static byte[] intToBytes(int n) {
        byte[] buf = new byte[4];
        // The highest byte goes first, so 0x01020304 gives 01 02 03 04, and -1 gives four FF bytes
        // because the shift keeps the sign.
        buf[3] = (byte) (n & 0xFF);
        buf[2] = (byte) ((n >> 8) & 0xFF);
        buf[1] = (byte) ((n >> 16) & 0xFF);
        buf[0] = (byte) ((n >> 24) & 0xFF);
        return buf;
    }
    
    public static byte[] shortToBytes(short n) {
        byte[] buf = new byte[2];
        // High byte first, so 258 becomes 01 02 and -1 becomes FF FF.
        buf[0] = (byte) ((n >> 8) & 0xFF);
        buf[1] = (byte) (n & 0xFF);
        return buf;
    }

    public static void writeFloatAt8(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[8] = buf[0];
        data[9] = buf[1];
        data[10] = buf[2];
        data[11] = buf[3];
    }

    public static void writeFloatAt12(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[12] = buf[0];
        data[13] = buf[1];
        data[14] = buf[2];
        data[15] = buf[3];
    }

    public static void writeFloatAt16(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[16] = buf[0];
        data[17] = buf[1];
        data[18] = buf[2];
        data[19] = buf[3];
    }

    public static void writeFloatAt20(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[20] = buf[0];
        data[21] = buf[1];
        data[22] = buf[2];
        data[23] = buf[3];
    }

    public static void writeFloatAt24(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[24] = buf[0];
        data[25] = buf[1];
        data[26] = buf[2];
        data[27] = buf[3];
    }

    public static void writeFloatAt28(byte[] data, float n) {
        byte[] buf = floatToBytes(n);
        data[28] = buf[0];
        data[29] = buf[1];
        data[30] = buf[2];
        data[31] = buf[3];
    }
}

/*
 * Checks that PacketWriter puts an int at offset 0, floats at 4 and 28 and a short at 32 of a
 * 34-byte record. These must be the same bytes a big-endian ByteBuffer writes at those offsets.
 */
package com.norralin.nature.creator.binary;

import static org.junit.Assert.assertArrayEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

public class PacketWriterTest {

    @Test
    public void writesTheRecordFieldsBigEndianAtTheirOffsets() {
        byte[] data = new byte[34];
        PacketWriter.writeIntAt0(data, 0x01020304);
        PacketWriter.writeFloatAt4(data, 1.0f);
        PacketWriter.writeFloatAt28(data, -2.5f);
        PacketWriter.writeShortAt32(data, (short) -2);
        // ByteBuffer is big-endian by default, and bytes 8 to 27 stay zero in both arrays.
        ByteBuffer expected = ByteBuffer.allocate(34);
        expected.putInt(0, 0x01020304).putFloat(4, 1.0f).putFloat(28, -2.5f).putShort(32, (short) -2);
        assertArrayEquals(expected.array(), data);
    }
}

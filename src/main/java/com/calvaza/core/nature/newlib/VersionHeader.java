/*
 * Fixed five-byte request: an int 1 in ByteBuffer's default big-endian order followed by a byte 1.
 * Every call returns the same buffer.
 */
package com.calvaza.core.nature.newlib;

import java.nio.ByteBuffer;

final class VersionHeader implements BytesBundle
{

    private final ByteBuffer buffer;

    VersionHeader()
    {
        this.buffer = ByteBuffer.allocate(5);
        buffer.putInt(1);
        buffer.put((byte) 1);
    }

    @Override
    public ByteBuffer bundleToBytes()
    {
        return this.buffer;
    }

}

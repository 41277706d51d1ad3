/*
 * Source of request bytes; SocketClient.sendAndRead sends the whole backing array of the returned
 * buffer, whatever its position.
 */
package com.calvaza.core.nature.newlib;

import java.nio.ByteBuffer;

interface BytesBundle
{
    ByteBuffer bundleToBytes();
}

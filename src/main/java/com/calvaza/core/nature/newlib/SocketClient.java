/*
 * Runs request and reply exchanges over a non-blocking TCP channel. Each message starts with a
 * 4-byte length, and one reusable 10240-byte buffer serves both directions. connect() must come
 * before sendAndRead; each call writes one request and then polls until a full reply frame arrives
 * or reading stalls. Timeouts come from wall-clock polling, 3500 ms for connecting and 4000 ms for
 * reading, not from socket options.
 */
package com.calvaza.core.nature.newlib;

import com.calvaza.core.data.PrimaryDatas;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

class SocketClient
{
    private ByteBuffer buffer = null;
    private SocketChannel channel;
    private InetSocketAddress address;
    private String host;
    private int port;

    public SocketClient(String host, int port)
    {
        super();
        this.host = host;
        this.port = port;
    }

    /**
     * Whether the buffer holds a 4-byte length header and the whole payload it announces.
     */
    public final static boolean hasCompleteFrame(ByteBuffer buffer)
    {
        boolean flag = false;
        if (buffer.position() >= 4)
        {
            // Absolute get(i) reads leave the position untouched, so the position still counts the
            // bytes received. Example: position 14 and an announced length of 10 give 14 - 4 = 10
            // >= 10, a complete frame.
            byte[] dataLen = new byte[4];
            dataLen[0] = buffer.get(0);
            dataLen[1] = buffer.get(1);
            dataLen[2] = buffer.get(2);
            dataLen[3] = buffer.get(3);
            int length = PrimaryDatas.b2i(dataLen, 0);
            int diff = buffer.position() - 4;
            flag = diff >= length;
        }
        return flag;
    }


    /**
     * Sends one request, then polls until one length-prefixed reply has arrived, and returns the
     * reply without its 4-byte header.
     */
    public final byte[] sendAndRead(BytesBundle src) throws IOException
    {
        if (channel == null)
        {
            throw new IllegalStateException(
                    "before sendAndRead(), you should invoke the connect() method");
        }

        if (!channel.isConnected())
        {
            throw new IOException("can't send to an unconnected socket");
        }

        // 发包
        int counter = 0;
        // The buffer is reused across calls for both sending and receiving. A request over 10240
        // bytes overflows it, and a reply frame can carry at most 10236 payload bytes after its
        // header.
        if (buffer == null)
        {
            buffer = ByteBuffer.allocate(10240);
        }
        buffer.clear();
        // A null bundle sends a single 4-byte zero.
        if (src != null)
        {
            buffer.put(src.bundleToBytes().array());
        }
        else
        {
            buffer.putInt(0);
        }
        buffer.flip();
        // Because the channel is non-blocking, write may send only part of the data or none; the
        // loop repeats until all of it is written.
        while (buffer.hasRemaining())
        {
            counter += channel.write(buffer);
        }

        buffer.clear();
        long startRead = System.currentTimeMillis();
        int len;
        // The 4000 ms limit counts from the start of reading. It ends the loop only on a read that
        // returns 0 or -1, so a steady trickle of data keeps the loop going.
        while (!hasCompleteFrame(buffer))
        {
            len = channel.read(buffer);
            if ((len == 0 || len == -1) && System.currentTimeMillis() - startRead > 4000)
            {
                break;
            }
        }
        if (hasCompleteFrame(buffer))
        {
            // After flip, the limit equals the bytes read, so the copy takes every byte received
            // after the header: the announced payload plus anything more read in the same pass.
            buffer.flip();
            // have received a complete frame
            buffer.position(4);
            byte[] dataArray = new byte[buffer.remaining()];
            int j = 0;
            for (int i = buffer.position(); i < buffer.limit(); i++)
            {
                dataArray[j] = buffer.get(i);
                j++;
            }
            return dataArray;
        }
        else
        {
            // Reached when the loop broke on the time limit without a complete frame.
            throw new IOException("read time out");
        }
    }

    /**
     * Reconnecting closes an open channel first; the connect waits in a polling loop for at most
     * 3500 ms.
     */
    public final void connect() throws IOException
    {
        if (channel != null && channel.isOpen())
        {
            close();
        }
        address = new InetSocketAddress(this.host, this.port);
        channel = SocketChannel.open();
        // Non-blocking mode makes connect return at once, and finishConnect is then polled. The
        // channel stays in this mode, which is why sendAndRead loops on write and read.
        channel.configureBlocking(false);
        channel.connect(address);
        long start = System.currentTimeMillis();
        while (!channel.finishConnect())
        {
            if (System.currentTimeMillis() - start > 3500)
            {
                channel.close();
                throw new IOException("socket connect timeout.");
            }
            // Runs only while the connect is still pending; if the first finishConnect already
            // succeeds, sendAndRead later allocates a heap buffer instead.
            if (buffer == null)
            {
                // A buffer made here is direct; sendAndRead keeps using it rather than allocating
                // a heap one.
                buffer = ByteBuffer.allocateDirect(10240);
            }
        }
    }

    /**
     * Throws if connect() was never called; an already closed channel is left alone.
     */
    public final void close() throws IOException
    {
        if (channel == null)
        {
            throw new IOException("can't close an null socket");
        }
        else if (channel.isOpen())
        {
            channel.close();
        }
    }
}

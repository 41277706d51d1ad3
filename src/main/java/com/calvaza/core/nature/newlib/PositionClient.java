/*
 * Exchanges framed requests with a position server over SocketClient. Header requests return the
 * raw reply bytes, and readPosition decodes a reply into a Position. The version header is one
 * instance shared by all clients; its bytes never change, and sending reads its backing array
 * without moving the buffer.
 */
package com.calvaza.core.nature.newlib;

import java.io.IOException;

class PositionClient extends SocketClient
{
    private static final VersionHeader header;

    static
    {
        header = new VersionHeader();
    }

    private PositionHeader posHeader;

    public PositionClient(String host, int port, PositionHeader posHeader)
    {
        super(host, port);
        this.posHeader = posHeader;
    }

    /**
     * Returns null when the reply is not exactly 24 bytes, because the Position constructor
     * rejects it; an IOException from the exchange propagates.
     */
    public Position readPosition(BytesBundle request) throws IOException
    {
        final byte[] data = sendAndRead(request);
        Position pos = null;
        try
        {
            pos = new Position(data);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return pos;
    }


    /**
     * Each header call is a full request and reply on the open channel; connect() must come
     * first.
     */
    public final byte[] sendPositionHeader() throws IOException
    {
        return sendAndRead(posHeader);
    }

    /**
     * Sends the fixed five-byte version header.
     */
    public final byte[] sendDefaultHeader() throws IOException
    {
        return sendAndRead(header);
    }


}

package com.norralin.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Part of the TCP stand-ins (DataServer, PositionServer): a server socket on 127.0.0.1 that serves each
 * connection on its own daemon thread.
 */
abstract class LoopbackServer implements Runnable {

    private ServerSocket serverSocket;

    /** Listens on the port (0: any free one) and starts accepting. */
    final void open(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    public final int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public final void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            serve(socket);
                        } catch (IOException e) {
                            // the client went away
                        } finally {
                            try {
                                socket.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }, getClass().getSimpleName() + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    abstract void serve(Socket socket) throws IOException;
}

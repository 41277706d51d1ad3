package com.norralin.stub;

import java.io.IOException;

/**
 * Starts the stand-ins on loopback and points the shadows of the native libraries at them: the back-end
 * (BackEnd, HTTP), the collected-data server (DataServer, TCP) and the positioning server (PositionServer,
 * TCP, port >= 20000), the last two sharing one CollectedData. Settings (system properties, set by start()):
 * standin.backend (base URL of the back-end), standin.data.host / standin.data.port,
 * standin.position.host / standin.position.port. The shadows start them on first use; tests call
 * StandIns.start() to reach them (one set per Robolectric sandbox).
 */
public final class StandIns {

    /** the positioning stand-in's preferred port: the SDK version line reads "v0.14.release.14" */
    static final int POSITION_PORT = 20014;

    private static StandIns running;

    public final BackEnd backEnd = new BackEnd();
    public final CollectedData collectedData = new CollectedData();
    public final DataServer dataServer = new DataServer(collectedData);
    public final PositionServer positionServer = new PositionServer(collectedData);

    private StandIns() {
    }

    /** Starts the stand-ins once (free ports) and sets the system properties the shadows read. */
    public static synchronized StandIns start() throws IOException {
        if (running == null) {
            StandIns s = new StandIns();
            s.backEnd.start(0);
            s.dataServer.open(0);
            for (int port = POSITION_PORT; ; port++) {
                try {
                    s.positionServer.open(port);
                    break;
                } catch (IOException e) {
                    if (port >= 20999) {
                        throw e;
                    }
                }
            }
            running = s;
        }
        System.setProperty("standin.backend", running.backEnd.getUrl());
        System.setProperty("standin.data.host", "127.0.0.1");
        System.setProperty("standin.data.port", "" + running.dataServer.getPort());
        System.setProperty("standin.position.host", "127.0.0.1");
        System.setProperty("standin.position.port", "" + running.positionServer.getPort());
        return running;
    }

    static String backEndUrl() {
        return setting("standin.backend");
    }

    static String dataHost() {
        return setting("standin.data.host");
    }

    static int dataPort() {
        return Integer.parseInt(setting("standin.data.port"));
    }

    static String positionHost() {
        return setting("standin.position.host");
    }

    static int positionPort() {
        return Integer.parseInt(setting("standin.position.port"));
    }

    /** A setting the shadows read; the stand-ins of this Robolectric sandbox are started on first use. */
    private static String setting(String name) {
        try {
            start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-ins do not start", e);
        }
        return System.getProperty(name);
    }
}

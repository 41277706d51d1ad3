package com.norralin.stub;

import android.hardware.SensorManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "nature" in newlib.CalvazaLocationParameters: the positioning stand-in's
 * host and port (system properties standin.position.host / standin.position.port, port >= 20000; the SDK
 * version is port - 20000) and the locator's tuning constants.
 */
@Implements(className = "com.calvaza.core.nature.newlib.CalvazaLocationParameters")
public class ShadowCalvazaLocationParameters {

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("nature")
    }

    /** ms without a step before the walker counts as stopped */
    @Implementation
    protected static int lbnWlkItl() {
        return 2000;
    }

    /** sensor rate */
    @Implementation
    protected static int lbnSTm() {
        return SensorManager.SENSOR_DELAY_GAME;
    }

    /** samples between two windows; also a modulus, never 0 */
    @Implementation
    protected static int lbnSItl() {
        return 10;
    }

    /** largest window; a request of 349 samples still fits the client's 10240-byte buffer */
    @Implementation
    protected static int lbnMxClWd() {
        return 100;
    }

    /** smallest window */
    @Implementation
    protected static int lbnMnClWd() {
        return 40;
    }

    @Implementation
    protected static String host() {
        return StandIns.positionHost();
    }

    @Implementation
    protected static int port() {
        return StandIns.positionPort();
    }
}

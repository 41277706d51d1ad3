package com.norralin.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "nature" in newlib.URLS: the key-check URL is the back-end stand-in's
 * key check (BackEnd, always refuses).
 */
@Implements(className = "com.calvaza.core.nature.newlib.URLS")
public class ShadowURLS {

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("nature")
    }

    @Implementation
    protected static String validateKeyUrl() {
        return StandIns.backEndUrl() + BackEnd.KEY_CHECK;
    }
}

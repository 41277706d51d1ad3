/*
 * Exposes two URL strings from the native library, which the static block loads when the class
 * initializes.
 */
package com.calvaza.core.nature.newlib;

public class URLS {
    static native String fetchStoreDataUrl();

    static native String validateKeyUrl();

    static {
        System.loadLibrary("nature");
    }
}

/*
 * Base for locators sharing a context, a parameter set and a callback delegate; subclasses supply
 * start, pause and resume. create maps the location type to a concrete locator, and getVersion
 * builds a version string from the native port.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;

/**
 * Base class of the locators; {@link #create} picks one by the location type.
 */
public abstract class Locator {

    protected Context context;
    protected CalvazaLocationParameters parameters;
    protected NatureLocationCallback delegate;

    /**
     * A null parameters argument throws NullPointerException.
     */
    Locator(Context context, CalvazaLocationParameters parameters) {
        this.context = context;

        this.parameters = parameters;
        if (parameters == null) {
            throw new NullPointerException("NatureParameters can't be null");
        }
    }

    /**
     * Small-angle cosine 1 - t * t / 2 with t in radians; 10 degrees gives about 0.98477, against
     * a true cosine near 0.98481.
     */
    @Deprecated
    protected static final double cosApprox(double degree) {
        double t = Math.PI * degree / 180;
        return 1 - t * t / 2;
    }

    public abstract void pause();

    /**
     * release this locator
     */
    public void release() {
    }

    // Delegate forwarding
    public final void setDelegate(NatureLocationCallback delegate) {
        this.delegate = delegate;
    }

    public abstract void start();

    public abstract void resume();

    /**
     * Discards the message; logWarning does the same.
     */
    public static final void logInfo(String message) {
        return;
    }

    public static final void logWarning(String message) {
        return;
    }

    /**
     * Types 1 and 2 share the socket locator; type 4, though accepted by the parameters, yields
     * null.
     */
    public static final Locator create(Context context, CalvazaLocationParameters parameters) {
        switch (parameters.getLocType()) {
            case 1:
            case 2:
                return new SocketLocator(context, parameters);
            case 3: {
                return new NatureLocationEngine(context, parameters);
            }
            default: {  //no locator for other loctypes
                return null;
            }
        }
    }

    public static final String getVersion() {
        // A port of 20014 gives v0.14.release.14.
        return "v0.14.release." + (CalvazaLocationParameters.port() - 20000);  //get version number
    }
}

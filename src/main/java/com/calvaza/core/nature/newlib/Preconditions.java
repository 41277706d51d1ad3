/*
 * Argument checks that throw on failure: NullPointerException for a null object and
 * IllegalArgumentException with the caller's message for a false condition.
 */
package com.calvaza.core.nature.newlib;

public final class Preconditions {
    final static void requireNonNull(Object o) {
        if (o == null)
            throw new NullPointerException("obj can't be null.");
    }

    final static void checkArgument(boolean b, String s) {
        if (!b) {
            throw new IllegalArgumentException(s);
        }
    }
}

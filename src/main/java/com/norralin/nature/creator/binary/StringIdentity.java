/*
 * Provides identity, which returns its argument unchanged, null included.
 */
package com.norralin.nature.creator.binary;

public class StringIdentity {
    
    public final static String identity(String string) {
        return string;
    }
    
}

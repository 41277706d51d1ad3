/*
 * Checked exception that carries only a message.
 */
package com.calvaza.core.nature.newlib;

public class PositionException extends Exception
{

    public PositionException(String msg)
    {
        super(msg);
    }
}

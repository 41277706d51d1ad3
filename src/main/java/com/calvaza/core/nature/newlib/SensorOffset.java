/*
 * Plain holder pairing a float offset with an integer code.
 */
package com.calvaza.core.nature.newlib;

class SensorOffset {
    public float offset;
    public int code;
}

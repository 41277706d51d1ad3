/*
 * Holds a longitude and latitude pair and prints them as one comma-separated key=value line.
 */
package com.calvaza.core.nature.newlib;

public class GeoPoint
{
    private double longitude;
    private double latitude;

    @Override
    public String toString()
    {
        return "longtitude=" + longitude + ",latitude=" + latitude;
    }
}

package com.calvaza.core.nature.newlib;

final class BeaconRecord{
    final int floor;
    public final int height;
    public final int width;
    public final float scale;
    public final int rotation;

    public BeaconRecord(int floor, int width, int height, float scale, int angle){
        this.floor = floor;
        this.height = height;
        this.width = width;
        this.scale = scale;
        // Stored negated, so an angle of -70 becomes 70. Integer.MIN_VALUE stays negative.
        this.rotation = (-angle);
    }
}

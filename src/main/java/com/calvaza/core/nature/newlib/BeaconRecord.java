package com.calvaza.core.nature.newlib;

final class BeaconRecord{
    final int beaconId;
    public final int positionY;
    public final int positionX;
    public final float weight;
    public final int signalLevel;

    public BeaconRecord(int beaconId, int x, int y, float weight, int signalLevel){
        this.beaconId = beaconId;
        this.positionY = y;
        this.positionX = x;
        this.weight = weight;
        // Stored negated, so a reading of -70 becomes 70. Integer.MIN_VALUE stays negative.
        this.signalLevel = (-signalLevel); // 信号强度乘以-1
    }
}
